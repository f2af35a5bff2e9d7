// Stand-in for the tourguide library's Pointer (not served): colour and gravity of the dot shown on the target.
package tourguide.tourguide

import android.graphics.Color
import android.view.Gravity

class Pointer {
    internal var colorOf: () -> Int = { Color.WHITE }
    internal var gravityOf: () -> Int = { Gravity.CENTER }

    fun color(color: () -> Int) {
        colorOf = color
    }

    fun gravity(gravity: () -> Int) {
        gravityOf = gravity
    }
}
