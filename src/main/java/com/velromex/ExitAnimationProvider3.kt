/*
 * Hands back the same AlphaAnimation instance, fixed at construction, on every call.
 */
package com.velromex

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

class ExitAnimationProvider3(private val exitAnimation: AlphaAnimation): () -> Animation {
    override fun invoke() = exitAnimation
}
