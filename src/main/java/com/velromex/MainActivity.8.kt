/*
 * Holds the bet-history filter state and the filter-drawer widgets, and pushes the stored filter
 * values back into those widgets. The drawer refresh detaches each checkbox listener, sets the
 * box, then reattaches the listener, so resyncing never fires filter callbacks; it then sets the
 * year and month spinners from filteredByYear, filteredByMonth and their defaults.
 * onFiltersChanged marks the drawer as changed and refreshes the history data. Separately, the
 * install referrer is read at most once: a preference flag gates the lookup, the client connects
 * on a single background thread, and the referrer goes to a campaign tracking receiver on the main
 * thread before the flag is set.
 */
package com.velromex

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.RemoteException
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.gridlayout.widget.GridLayout
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.enums.BetOutcome
import com.google.android.gms.analytics.CampaignTrackingReceiver
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {

    var tvHeaderFilters: TextView? = null
    var flHeaderFiltersListContainer: FrameLayout? = null

    var dlFilters: DrawerLayout? = null
    private var glTypes: GridLayout? = null

    var cbWon: CheckBox? = null
    var cbLost: CheckBox? = null
    var cbReturn: CheckBox? = null
    var cbFree: CheckBox? = null
    var cbPaid: CheckBox? = null
    var cbLarger2p0: CheckBox? = null
    var cbSmaller2p0: CheckBox? = null
    private var llCategories: LinearLayout? = null

    private var spinnerYears: Spinner? = null
    var spinnerMonths: Spinner? = null
    var flSpinnerMonths: FrameLayout? = null
    var flDivider2: FrameLayout? = null

    var onCheckedChangeListenerType: CompoundButton.OnCheckedChangeListener? = null

    var onCheckedChangeListenerFreePaid: CompoundButton.OnCheckedChangeListener? = null
    var onCheckedChangeListenerKoeff: CompoundButton.OnCheckedChangeListener? = null
    var onCheckedChangeListenerCategory: CompoundButton.OnCheckedChangeListener? = null
    var onCheckedChangeListenerWonLostReturn: CompoundButton.OnCheckedChangeListener? = null

    var spinnerMonthsItemSelectedListenerLock = false

    var spinnerYearsItemSelectedListenerLock = false

    /**
     * The refresh checks the Free box when this is 0 and the Paid box when it is 1; any other
     * value, such as -1, leaves both unchecked.
     */
    var filteredByPaidOrFree = 0
    var filteredByYear = 0
    var defaultFilteredYear: Int = 0
    var filteredByMonth = 0
    var defaultFilteredMonth: Int = 0
    var filteredFactorLargerOrSmaller2p0: Int = 0
    var filteredByOutcome: ArrayList<BetOutcome> = ArrayList()
    var filteredByTypesIds: ArrayList<Int> = ArrayList()
    var filteredByCategoriesIds: ArrayList<Int> = ArrayList()

    fun refreshFiltersDrawerAccordingToSenderDemands() {

        // A null cbLarger2p0 is taken to mean the drawer widgets are not bound yet. After this
        // check, every other widget is dereferenced with !!.
        if (cbLarger2p0 == null) return

        // Listeners are removed first so that setting isChecked below does not run the filter
        // handlers. Each one is reattached right after.
        cbLarger2p0!!.setOnCheckedChangeListener(null)
        cbSmaller2p0!!.setOnCheckedChangeListener(null)
        cbFree!!.setOnCheckedChangeListener(null)
        cbPaid!!.setOnCheckedChangeListener(null)
        cbWon!!.setOnCheckedChangeListener(null)
        cbLost!!.setOnCheckedChangeListener(null)
        cbReturn!!.setOnCheckedChangeListener(null)

        cbLarger2p0!!.isChecked = false
        cbSmaller2p0!!.isChecked = false
        cbFree!!.isChecked = filteredByPaidOrFree == 0
        cbPaid!!.isChecked = filteredByPaidOrFree == 1
        cbWon!!.isChecked = false
        cbLost!!.isChecked = false
        cbReturn!!.isChecked = false

        cbLarger2p0!!.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
        cbSmaller2p0!!.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
        cbFree!!.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)
        cbPaid!!.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)
        cbWon!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
        cbLost!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
        cbReturn!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)

        for (cat in viewModel.kindsOfSport) {
            // A category with no matching checkbox returns from the whole method, skipping the
            // rest of the categories, the bet types and both spinners.
            val tmpCB = llCategories!!.findViewById<View>(cat.id) as CheckBox? ?: return
            tmpCB.setOnCheckedChangeListener(null)
            tmpCB.isChecked = false
            tmpCB.setOnCheckedChangeListener(onCheckedChangeListenerCategory)
        }

        for (type in viewModel.betTypes) {
            val localCheckBox = glTypes!!.findViewById<View>(type.id) as CheckBox? ?: return
            localCheckBox.setOnCheckedChangeListener(null)
            localCheckBox.isChecked = false
            localCheckBox.setOnCheckedChangeListener(onCheckedChangeListenerType)
        }


        // Position stays 0 when either year is -1. Otherwise it is the index of the default year
        // as a string: if availableYears holds "2022" at index 1 and defaultFilteredYear is 2022,
        // the position is 1.
        var yearSelectedPosition = 0
        if (defaultFilteredYear != -1 && filteredByYear != -1)
            yearSelectedPosition = viewModel.availableYears.indexOf(defaultFilteredYear.toString())

        // Captured before setSelection runs, so it records whether the year spinner is about to
        // move.
        val newYearHasBeenSelected = spinnerYears!!.selectedItemPosition != yearSelectedPosition
        if (spinnerYears!!.selectedItemPosition != yearSelectedPosition) {
            spinnerYears!!.setSelection(yearSelectedPosition)
        }

        var monthSelectedPosition = 0
        // A month is chosen only when the paid/free filter is -1, a non-zero year position is set
        // and the month is not -1. The +1 skips spinner position 0, so a month at index 2 of
        // availableMonths for that year selects position 3.
        if (filteredByPaidOrFree == -1 && yearSelectedPosition != 0 && filteredByMonth != -1)
            monthSelectedPosition = if (filteredByMonth == -1)
                viewModel.availableMonths[defaultFilteredYear]!!.indexOf(defaultFilteredMonth) + 1
            else
                viewModel.availableMonths[filteredByYear]!!.indexOf(filteredByMonth) + 1
        // the month spinner is left alone when the year changed; the year listener resets it
        if (spinnerMonths!!.selectedItemPosition != monthSelectedPosition && !newYearHasBeenSelected) {
            spinnerMonths!!.setSelection(monthSelectedPosition)
        }
    }


    var tvFilterText: TextView? = null

    var tvFilterBarFound: TextView? = null

    var wereAnyChangesInFiltersDrawerSinceOpen: Boolean = false

    var cbWonLostItemCheckedListenerLock: Boolean = false


    /**
     * Every filter change sets the flag and reloads history, even if the value ends up back where
     * it started.
     */
    fun onFiltersChanged() {
        wereAnyChangesInFiltersDrawerSinceOpen = true
        refreshHistoryFragmentData()
    }

    /**
     * A single thread, so referrer lookups queued here run one at a time.
     */
    private val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    var filtersBody: View? = null

    private fun checkInstallReferrer() {

        val sp = getPreferences(Context.MODE_PRIVATE)

        // Once the flag is stored, no further client is built or connected.
        if (sp.getBoolean("checkedInstallReferrer", false)) {
            return
        }
        val referrerClient = InstallReferrerClient.newBuilder(this).build()

        // The connection is started off the main thread.
        backgroundExecutor.execute { getInstallReferrerFromClient(referrerClient) }
    }


    private fun getInstallReferrerFromClient(referrerClient: InstallReferrerClient) {

        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {

                val response: ReferrerDetails

                when (responseCode) {
                    // Only an OK response is handled. Other codes and a RemoteException leave the
                    // flag unset, so the next call to checkInstallReferrer tries again.
                    InstallReferrerClient.InstallReferrerResponse.OK -> try {
                        response = referrerClient.installReferrer
                        val sp = getPreferences(Context.MODE_PRIVATE)
                        val e = sp.edit()
                        // The flag is checked again here, so a callback arriving after it was set
                        // does not track the referrer a second time.
                        if (!sp.getBoolean(
                                        "checkedInstallReferrer",
                                        false
                            )
                        ) {
                            trackInstallReferrer(response.installReferrer)
                            e.putBoolean("checkedInstallReferrer", true)
                            e.apply()
                        }

                    } catch (ignored: RemoteException) {
                    }
                }
            }

            // A disconnect is ignored; the flag stays as it was.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    private fun trackInstallReferrer(referrerUrl: String) {


        // Posted to the main looper so the receiver runs on the main thread, not on the executor
        // thread.
        Handler(this.mainLooper).post {
            val receiver = CampaignTrackingReceiver()



            // The intent carries the referrer string under the "referrer" extra and is passed
            // straight to onReceive instead of being broadcast.
            val intent = Intent("com.android.vending.INSTALL_REFERRER")
            intent.putExtra("referrer", referrerUrl)
            receiver.onReceive(this.applicationContext, intent)
        }
    }

}
