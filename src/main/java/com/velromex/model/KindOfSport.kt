/*
 * A sport as an id paired with its display title.
 */
package com.velromex.model

data class KindOfSport(val id: Int, val title: String)
