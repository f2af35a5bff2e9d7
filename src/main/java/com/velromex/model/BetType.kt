/*
 * A bet type as an id paired with its display title.
 */
package com.velromex.model

data class BetType(val id: Int, val title: String)
