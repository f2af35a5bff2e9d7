// Stand-in for the tourguide library's ToolTip (not served): the custom view shown beside the target, by gravity.
package tourguide.tourguide

import android.view.Gravity
import android.view.View
import android.view.animation.Animation

class ToolTip {
    internal var enterAnimationOf: (() -> Animation)? = null
    internal var exitAnimationOf: (() -> Animation)? = null
    internal var gravityOf: () -> Int = { Gravity.CENTER }
    var shadow = true
    var mCustomView: View? = null

    fun enterAnimation(animation: () -> Animation) {
        enterAnimationOf = animation
    }

    fun exitAnimation(animation: () -> Animation) {
        exitAnimationOf = animation
    }

    fun gravity(gravity: () -> Int) {
        gravityOf = gravity
    }
}
