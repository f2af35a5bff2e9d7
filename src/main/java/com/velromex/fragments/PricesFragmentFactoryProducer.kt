/*
 * Supplies the hosting activity's default ViewModelProvider.Factory. It must be invoked only while
 * the fragment is attached.
 */
package com.velromex.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PricesFragmentFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
