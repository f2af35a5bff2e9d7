package com.velromex.fragments

/**
 * Bundle key for the tag id passed to PlayerFragment.
 */
const val ARG_TAG_ID = "tag id arg"
