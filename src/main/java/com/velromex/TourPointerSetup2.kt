/*
 * Configures a tour Pointer with the activity's primary color through PrimaryColorProvider2 and
 * with center gravity.
 */
package com.velromex

import tourguide.tourguide.Pointer

class TourPointerSetup2(private val activity : MainActivity): (Pointer) -> Unit {
    override fun invoke(pointer: Pointer) {
        pointer.color(PrimaryColorProvider2(activity))
        pointer.gravity(PointerGravityCenter)
    }
}
