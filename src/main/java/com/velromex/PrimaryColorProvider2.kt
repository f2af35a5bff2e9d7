/*
 * Resolves R.color.primary against the activity on every call, returning the color Int.
 */
package com.velromex

import androidx.core.content.ContextCompat

class PrimaryColorProvider2(private val activity : MainActivity): () -> Int {
    override fun invoke() = ContextCompat.getColor(activity, R.color.primary)
}
