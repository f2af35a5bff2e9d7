/*
 * Always returns true; the overlay config passes it to disableClick.
 */
package com.velromex

internal object OverlayDisableClick : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
