/*
 * Displays a list of FaqQuestion items in a RecyclerView through FaqAdapter and can single out one
 * question by its number. The list and the number arrive as arguments from newInstance, are
 * written in onSaveInstanceState, and are read back from saved state, which overrides the
 * arguments. onCreateView attaches the adapter built in onCreate, derives cameFromPrices from
 * questionToExpand and passes that number to the adapter. refreshAdapter later swaps in a new
 * list.
 */
package com.velromex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velromex.adapters.FaqAdapter
import com.velromex.databinding.FragmentFaqBinding
import com.velromex.model.FaqQuestion

/**
 * Фрагмент, показывающий Часто задаваемые вопросы
 * @param faq - список объектов FaqQuestion, нужно передать в newInstance()
 * @param questionToExpand - номер вопроса, который нужно раскрыть (по умолчанию -1)
 */
class FaqFragment() : Fragment() {
    var faq: ArrayList<FaqQuestion>? = null
    var adapter : FaqAdapter? = null
    lateinit var binding : FragmentFaqBinding
    /**
     * Set in onCreateView; refreshAdapter dereferences it, so it must not be called before the
     * view exists.
     */
    var rvFaq : RecyclerView? = null
    /**
     * Номер вопроса, который нужно раскрыть; -1 - просто FAQ.
     */
    var questionToExpand = -1
    /**
     * Derived from questionToExpand in didComeFromPrices and kept across recreation through the
     * saved state.
     */
    var cameFromPrices = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first and saved state second, so after recreation the saved values
        // win.
        arguments?.let {
            faq = it.getParcelableArrayList(ARG_FAQ)
            questionToExpand = it.getInt(ARG_QUESTION_TO_EXPAND, -1)
        }
        savedInstanceState?.let {
            questionToExpand = it.getInt(BUNDLE_QUESTION_TO_EXPAND)
            cameFromPrices = it.getBoolean(BUNDLE_CAME_FROM_PRICES)
            faq = it.getParcelableArrayList(BUNDLE_FAQ)
        }
        // faq must have come from the arguments or the saved state by now, otherwise the non-null
        // assertion throws.
        adapter = FaqAdapter(requireContext(), faq!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BUNDLE_QUESTION_TO_EXPAND, questionToExpand)
        outState.putBoolean(BUNDLE_CAME_FROM_PRICES, cameFromPrices)
        outState.putParcelableArrayList(BUNDLE_FAQ, faq)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaqBinding.inflate(inflater, container, false)
        rvFaq = binding.rvFaq
        binding.rvFaq.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rvFaq.adapter = adapter
        // Set to true first, so the 0 branch and any number below -2 keep it true.
        cameFromPrices = true
        didComeFromPrices()
        adapter!!.expandOnlyOneQuestion(questionToExpand)
        return binding.root
    }

    /**
     * Replaces both the list and the adapter; expandOnlyOneQuestion is not called for the new
     * adapter here.
     */
    fun refreshAdapter(newFaq: ArrayList<FaqQuestion>) {
        this.faq = newFaq
        this.adapter = FaqAdapter(requireContext(), faq!!)
        rvFaq!!.adapter = adapter
    }
    /**
     * Maps questionToExpand to cameFromPrices: -2 and positive numbers give true, -1 gives false,
     * and 0 or other negatives leave it as it was; for example, 3 gives true.
     */
    fun didComeFromPrices() {
        when (questionToExpand) {
            -2 -> {
                cameFromPrices = true
            }
            0 -> {
            }
            -1 -> {
                // просто FAQ, без дополнительных действий
                cameFromPrices = false
            }
            else -> {
                // раскрыть конкретный номер вопроса
                if (questionToExpand > 0) cameFromPrices = true
            }
        }
    }
    companion object {

        /**
         * Фабричный метод, который создаёт этот фрагмент
         * @param faq - список объектов FaqQuestion, нужно передать для корректной работы фрагмента
         * @param questionToExpand - номер вопроса, который нужно раскрыть
         * @return New instance of fragment FaqFragment.
         */
        fun newInstance(faq: java.util.ArrayList<FaqQuestion>, questionToExpand : Int) =
            FaqFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_FAQ, faq)
                    putInt(ARG_QUESTION_TO_EXPAND, questionToExpand)
                }
            }
    }
}
