/*
 * Supplies CreationExtras for view-model creation, returning the given producer's extras when it
 * exists and yields non-null. Otherwise it returns the hosting activity's default extras, and
 * requireActivity throws if the fragment is detached.
 */
package com.velromex.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class PricesFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }

        return fragment.requireActivity().defaultViewModelCreationExtras
    }

}
