/*
 * Configures a tour Pointer with the activity's primary color through PrimaryColorProvider and
 * with end gravity.
 */
package com.velromex

import tourguide.tourguide.Pointer

class TourPointerSetup(private val activity : MainActivity): (Pointer) -> Unit {
    override fun invoke(pointer: Pointer) {
        pointer.color(PrimaryColorProvider(activity))
        pointer.gravity(PointerGravityEnd)
    }
}
