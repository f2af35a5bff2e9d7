/*
 * Always returns true; the overlay config passes it to disableClickThroughHole.
 */
package com.velromex

internal object OverlayDisableClickThroughHole : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
