/*
 * Orders FaqQuestion items by ascending id; a null question throws NullPointerException.
 */
package com.velromex

import com.velromex.model.FaqQuestion

object FaqQuestionIdComparator : Comparator<FaqQuestion> {
    override fun compare(a: FaqQuestion?, b: FaqQuestion?) =
            compareValues(a!!.id, b!!.id)
}
