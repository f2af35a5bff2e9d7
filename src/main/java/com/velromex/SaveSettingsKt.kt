/*
 * Names the preferences file that SaveSettings opens for all its keys.
 */
package com.velromex

const val SHARED_PREFERENCES_DEFAULT = "defaultSP"
