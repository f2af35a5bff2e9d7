/*
 * Supplies Gravity.END as a fixed Int each time it is invoked.
 */
package com.velromex

import android.view.Gravity

object PointerGravityEnd : () -> Int{
    override fun invoke() = Gravity.END
}
