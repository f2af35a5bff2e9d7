/*
 * A team as an id paired with its description text.
 */
package com.velromex.model

data class Team(val id: Int, val description: String)
