/*
 * Home page title and subtitle, plus whether the subtitle is shown.
 */
package com.velromex.model

data class HomePageInfo(val title: String, val subtitle: String, val shouldShowSubtitle: Boolean)
