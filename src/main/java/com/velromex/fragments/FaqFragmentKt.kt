/*
 * Bundle keys for FaqFragment; argument and saved-state keys share strings but live in separate
 * bundles.
 */
package com.velromex.fragments

const val ARG_FAQ = "faq"
const val ARG_QUESTION_TO_EXPAND = "question to expand"
const val BUNDLE_QUESTION_TO_EXPAND = "question to expand"
const val BUNDLE_CAME_FROM_PRICES = "came from prices"
const val BUNDLE_FAQ = "faq"
