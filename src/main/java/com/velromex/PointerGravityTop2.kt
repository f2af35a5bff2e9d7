/*
 * Supplies top gravity, horizontally centered, by OR-ing the two Gravity flags.
 */
package com.velromex

import android.view.Gravity

object PointerGravityTop2 : () -> Int{
    override fun invoke() = Gravity.TOP or Gravity.CENTER_HORIZONTAL
}
