/*
 * Returns the hosting activity's ViewModelStore, so view models kept there are shared with the
 * activity and its other fragments.
 */
package com.velromex.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PricesFragmentViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
