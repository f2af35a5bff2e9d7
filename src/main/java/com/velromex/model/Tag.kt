/*
 * A tag: its id, a short title and a longer description.
 */
package com.velromex.model

data class Tag(val id: Int, val title: String, val description: String)
