/*
 * Supplies Gravity.CENTER as a fixed Int each time it is invoked.
 */
package com.velromex

import android.view.Gravity

object PointerGravityCenter : () -> Int{
    override fun invoke() = Gravity.CENTER
}
