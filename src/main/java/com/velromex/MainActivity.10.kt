/*
 * Builds and wires the filter drawer for the bet history list. It finds the spinners and
 * checkboxes inside filtersBody, fills year and month spinners and the category and type checkbox
 * lists from viewModel, and installs listeners. Each listener writes the user's choice into a
 * shared filter field or into viewModel.betStatuses, then calls onFiltersChanged. The filter
 * fields outlive each rebuild, so a later call to setupFiltersDrawer restores the earlier year and
 * month selection. filtersBody and both id lists must be set before the drawer is built or a
 * checkbox is toggled.
 */
package com.velromex

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.utils.Utils

class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface, MonthsViewPagerInterface {

    lateinit var cbWon:CheckBox
    lateinit var cbLost:CheckBox
    lateinit var cbReturn:CheckBox
    lateinit var cbFree:CheckBox
    lateinit var cbPaid:CheckBox
    lateinit var cbLarger2p0:CheckBox
    lateinit var cbSmaller2p0:CheckBox

    /**
     * While true, the next onItemSelected of the years spinner is swallowed and the flag cleared,
     * so a selection made by code is not treated as a user choice.
     */
    var spinnerYearsItemSelectedListenerLock = false
    /**
     * Same one-shot guard for the months spinner; the years listener also sets it before it resets
     * the months spinner to position 0.
     */
    var spinnerMonthsItemSelectedListenerLock = false



    /**
     * The years listener ignores every selection while this is null; the months listener refreshes
     * only when it is added.
     */
    var betsHistoryFragment: Fragment?=null

    lateinit var spinnerYears: Spinner
    lateinit var spinnerMonths: Spinner
    /**
     * -1 means no year filter; otherwise a year parsed from viewModel.availableYears and used as
     * the key into viewModel.availableMonths.
     */
    var filteredByYear: Int = -1
    /**
     * -1 means no month filter; otherwise a value taken from the month list of filteredByYear.
     */
    var filteredByMonth: Int = -1

    /**
     * View ids of the checked category checkboxes, which equal the kindsOfSport ids.
     */
    lateinit var filteredByCategoriesIds: ArrayList<Int>
    lateinit var filteredByTypesIds: ArrayList<Int>

    private lateinit var llCategories:LinearLayout
    private lateinit var glTypes:androidx.gridlayout.widget.GridLayout

    private lateinit var onCheckedChangeListenerType:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerCategory:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerFreePaid:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerWonLostReturn:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerKoeff:CompoundButton.OnCheckedChangeListener

    private lateinit var filtersBody: View
    lateinit var flSpinnerMonths:FrameLayout


    private lateinit var filtersYearsAdapter: ArrayAdapter<String>
    /**
     * Stays null when the drawer is built with no year chosen, so the months spinner then gets no
     * adapter.
     */
    private var filtersMonthsAdapter: ArrayAdapter<Int>? = null


    private fun setupFiltersDrawer(){
        spinnerMonths = filtersBody.findViewById(R.id.spinnerMonths)
        spinnerYears = filtersBody.findViewById(R.id.spinnerYears)
        cbFree = filtersBody.findViewById(R.id.cbFree)
        cbPaid = filtersBody.findViewById(R.id.cbPaid)
        cbWon = filtersBody.findViewById(R.id.cbWon)
        cbLost = filtersBody.findViewById(R.id.cbLost)
        cbReturn = filtersBody.findViewById(R.id.cbReturn)
        cbLarger2p0 = filtersBody.findViewById(R.id.cbLarger2_0)
        cbSmaller2p0 = filtersBody.findViewById(R.id.cbSmaller2_0)
        flSpinnerMonths = filtersBody.findViewById(R.id.flSpinnerMonths)
        llCategories = filtersBody.findViewById(R.id.llCategories)
        glTypes = filtersBody.findViewById(R.id.glTypes)

        // Both lists are computed first because the adapters and the selection lookups below read
        // them.
        viewModel.findAvailableYears()
        viewModel.findAvailableMonths()

        filtersYearsAdapter = YearsAdapter(
            this,
            viewModel.availableYears)

        // The months adapter needs a year key; for example, filteredByYear 2021 uses
        // availableMonths[2021].
        if (filteredByYear!=-1){
            filtersMonthsAdapter = MonthsAdapter(this, viewModel.availableMonths[filteredByYear]!!)
        }

        onCheckedChangeListenerCategory = object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // An id is added only when absent and removed only when present, but
                // onFiltersChanged runs on every toggle either way.
                if (isChecked && !filteredByCategoriesIds.contains(p0!!.id)){
                    filteredByCategoriesIds.add(p0!!.id)
                    onFiltersChanged()
                    return
                }
                else if (!isChecked && filteredByCategoriesIds.contains(p0!!.id)){
                    filteredByCategoriesIds.remove(p0.id)
                }
                onFiltersChanged()
            }
        }
        // Clearing first lets this method run again without duplicating the checkboxes.
        llCategories.removeAllViews()

        for (k in viewModel.kindsOfSport){
            val cb = CheckBox(this)
            cb.text = k.title
            // The checkbox id is the sport's id, so the listener can store p0.id directly as a
            // filter id.
            cb.id = k.id
            if (viewModel.currentSelectedTagId!=null){
                val bet = viewModel.bets.firstOrNull { bet ->
                    bet.tags.firstOrNull {
                        it.id == viewModel.currentSelectedTagId
                    } != null
                }
                bet!!.sportsId
            }

            cb.setOnCheckedChangeListener(onCheckedChangeListenerCategory)
            llCategories.addView(cb)
            // addView without params gives the child the parent's default
            // LinearLayout.LayoutParams, so this cast holds.
            val lp: LinearLayout.LayoutParams = cb.layoutParams as LinearLayout.LayoutParams

            // The first sport gets a fixed 130dp width with no weight; every later one gets weight
            // 1 and shares the remaining space.
            if (viewModel.kindsOfSport.indexOf(k)==0){
                lp.weight = 0F
                lp.width = Utils.convertDpToPixel(130F,this).toInt()

            }
            else
                lp.weight = 1F
        }

        onCheckedChangeListenerType = object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                if (isChecked && !filteredByTypesIds.contains(p0!!.id)){
                    filteredByTypesIds.add(p0!!.id)
                    onFiltersChanged()
                    return
                }
                else if (!isChecked && filteredByTypesIds.contains(p0!!.id)){
                    filteredByTypesIds.remove(p0.id)
                }
                onFiltersChanged()
            }
        }
        // Cleared for the same reason as the category list, so a rebuild does not duplicate type
        // checkboxes.
        glTypes.removeAllViews()
        for (k in viewModel.betTypes){
            val cb = CheckBox(this)
            cb.text = k.title
            cb.id = k.id
            cb.setOnCheckedChangeListener(onCheckedChangeListenerType)
            filtersBody.findViewById<androidx.gridlayout.widget.GridLayout>(R.id.glTypes).addView(cb)

            val lp: GridLayout.LayoutParams = cb.layoutParams as GridLayout.LayoutParams
            // Every type checkbox is 130dp wide inside the grid.
            lp.width =  Utils.convertDpToPixel(130F,this).toInt()
        }
        spinnerMonths.adapter = filtersMonthsAdapter
        // Locked before setSelection so the callback it triggers does not overwrite
        // filteredByMonth.
        spinnerMonthsItemSelectedListenerLock = true
        if (filteredByMonth!=-1) {
            // Position is list index plus one because position 0 means all months; for months [3,
            // 5, 7] and filteredByMonth 5 this selects position 2.
            spinnerMonths.setSelection(viewModel.availableMonths[filteredByYear]!!.indexOf(
                filteredByMonth)+1)
        }
        spinnerMonths.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (spinnerMonthsItemSelectedListenerLock){
                    spinnerMonthsItemSelectedListenerLock = false
                    return
                }
                // Reverses that offset: position 2 over [3, 5, 7] gives filteredByMonth 5.
                if (position == 0)
                    filteredByMonth = -1
                else filteredByMonth = viewModel.availableMonths[filteredByYear]!![position-1]
                // Refreshes only when the history fragment is attached.
                if (betsHistoryFragment!=null && betsHistoryFragment!!.isAdded)
                    onFiltersChanged()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        spinnerYears.adapter = filtersYearsAdapter
        spinnerYearsItemSelectedListenerLock = true
        if (filteredByYear!=-1) {
            // Unlike months, a year's position is its direct index in availableYears, and the
            // years listener reads it back the same way.
            spinnerYears.setSelection(viewModel.availableYears.indexOf(filteredByYear.toString()))
            flSpinnerMonths.visibility = View.VISIBLE
        }
        spinnerYears.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (spinnerYearsItemSelectedListenerLock){
                    spinnerYearsItemSelectedListenerLock= false
                    return
                }
                if (betsHistoryFragment == null)
                    return
                // Position 0 clears both the year and the month and hides the months spinner.
                if (position == 0){
                    filteredByYear = -1
                    filteredByMonth = -1
                    flSpinnerMonths.visibility = View.GONE
                }

                else{
                    filteredByYear = viewModel.availableYears[position].toInt()
                    // A new year always resets the month filter.
                    filteredByMonth = -1
                    if (spinnerMonths.selectedItemPosition!=0) {
                        // The lock keeps the reset to position 0 from firing the months listener,
                        // so one year change leads to a single onFiltersChanged.
                        spinnerMonthsItemSelectedListenerLock = true
                        spinnerMonths.setSelection(0)
                    }
                    // The months spinner is shown only when the chosen year has months.
                    if (viewModel.availableMonths[filteredByYear]!!.size>0)
                        flSpinnerMonths.visibility = View.VISIBLE
                    (spinnerMonths.adapter as ArrayAdapter<Int>).notifyDataSetChanged()
                }
                // Reached for both branches: one refresh per year selection.
                onFiltersChanged()

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        onCheckedChangeListenerFreePaid = object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // A one-shot guard: when set, this callback is swallowed and the flag cleared.
                if (cbWonLostItemCheckedListenerLock){
                    cbWonLostItemCheckedListenerLock = false
                    return
                }

                // Both boxes are read on every toggle: 0 means only free, 1 only paid, and -1 both
                // or neither.
                if (cbFree.isChecked && !cbPaid.isChecked){
                    // only free
                    filteredByPaidOrFree = 0
                    onFiltersChanged()
                    return
                }
                if (!cbFree.isChecked && cbPaid.isChecked){
                    // only paid
                    filteredByPaidOrFree = 1
                }
                else
                    filteredByPaidOrFree = -1

                onFiltersChanged()

            }
        }
        cbFree.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)
        cbPaid.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)


        // betStatuses is rebuilt from all three boxes on any toggle, so click order does not
        // matter, and none checked leaves it empty.
        onCheckedChangeListenerWonLostReturn = CompoundButton.OnCheckedChangeListener{ p0, p1 ->

                viewModel.betStatuses.clear()
                if (cbWon.isChecked)
                    viewModel.betStatuses.add("Выиграла")
                if (cbLost.isChecked)
                    viewModel.betStatuses.add("Проиграла")
                if (cbReturn.isChecked)
                    viewModel.betStatuses.add("Возврат")

                onFiltersChanged()

        }
        // All three boxes share one listener because it reads every box's state itself.
        cbWon.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
        cbLost.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
        cbReturn.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)

        onCheckedChangeListenerKoeff = object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // 1 means only factors above 2.0, 0 only below, and -1 both or neither, as with
                // free and paid.
                if (cbLarger2p0.isChecked && !cbSmaller2p0.isChecked){
                    // only factors larger than 2.0
                    filteredFactorLargerOrSmaller2p0 = 1
                    onFiltersChanged()
                    return
                }
                else if (!cbLarger2p0.isChecked && cbSmaller2p0.isChecked){
                    // only factors smaller than 2.0
                    filteredFactorLargerOrSmaller2p0 = 0
                }
                else
                    filteredFactorLargerOrSmaller2p0 = -1
                onFiltersChanged()
            }
        }
        // Both boxes share this listener, which derives the flag from the pair rather than from
        // p1.
        cbLarger2p0.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
        cbSmaller2p0.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
    }

}
