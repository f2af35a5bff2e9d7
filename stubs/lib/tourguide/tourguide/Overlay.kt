// Stand-in for the tourguide library's Overlay (not served): the dimmed layer with a hole over the target.
package tourguide.tourguide

import android.view.animation.Animation

class Overlay {
    internal var enterAnimationOf: Animation? = null
    internal var exitAnimationOf: Animation? = null
    internal var disableClickOf: () -> Boolean = { false }
    internal var disableClickThroughHoleOf: () -> Boolean = { false }

    fun setEnterAnimation(animation: Animation) {
        enterAnimationOf = animation
    }

    fun setExitAnimation(animation: Animation) {
        exitAnimationOf = animation
    }

    // Touches outside the hole are swallowed while this returns true.
    fun disableClick(disable: () -> Boolean) {
        disableClickOf = disable
    }

    // Touches inside the hole are swallowed while this returns true, instead of reaching the target.
    fun disableClickThroughHole(disable: () -> Boolean) {
        disableClickThroughHoleOf = disable
    }
}
