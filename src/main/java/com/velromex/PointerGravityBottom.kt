/*
 * Supplies Gravity.BOTTOM as a fixed Int each time it is invoked.
 */
package com.velromex

import android.view.Gravity

object PointerGravityBottom : () -> Int{
    override fun invoke() = Gravity.BOTTOM
}
