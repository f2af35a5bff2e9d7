/*
 * Holds the bet-list filter state (chosen outcomes, year and month) and handles data-update
 * broadcasts. findDefaultMonthAndYear picks the starting year and month from viewModel.bets, and
 * checkbox changes pass through onFilterCheckChanged to onFiltersChanged. DataUpdateReceiver
 * removes deleted bets, asks for a server sync, or raises the chat badge, then refreshes fragments
 * only after a deletion.
 */
package com.velromex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import com.velromex.model.enums.BetOutcome
import com.velromex.utils.Utils
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.Calendar

class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {
    private lateinit var cbLost: CheckBox
    private lateinit var cbWon: CheckBox
    var bottomNavigationView: BottomNavigationView? = null
    var chatFragment: Fragment? = null

    /**
     * Outcomes whose checkbox is checked; each check adds an entry and each uncheck removes one.
     */
    private val filteredByOutcome = ArrayList<BetOutcome?>()
    private var defaultFilteredYear = 0
    private var defaultFilteredMonth = 0
    /**
     * The month can be -1 as well as a Calendar month index, because findDefaultMonthAndYear may
     * set it so.
     */
    private var filteredByYear = 0
    private var filteredByMonth = 0

    private fun onFilterCheckChanged(cb: CompoundButton, isChecked: Boolean) {
        // Any checkbox other than cbLost and cbWon maps to RETURN.
        val outcome = when (cb.id) {
            R.id.cbLost -> BetOutcome.LOST
            R.id.cbWon -> BetOutcome.WON
            else -> BetOutcome.RETURN
        }

        if (isChecked)
            filteredByOutcome.add(outcome)
        else
            filteredByOutcome.remove(outcome)

        onFiltersChanged()
    }

    /**
     * Sets filteredByYear and filteredByMonth, and copies the results into the default fields.
     */
    private fun findDefaultMonthAndYear() {
        filteredByYear = Calendar.getInstance()[Calendar.YEAR]

        var curMonth = Calendar.getInstance()[Calendar.MONTH]
        val cal = Calendar.getInstance()
        // идём назад по месяцам, пока не найдётся месяц с рассчитанными ставками
        while (viewModel.bets.filter { bet ->
                cal.time = bet.eventDate
                // One Calendar is reused for every bet, so each check reads the date just assigned
                // to it.
                cal[Calendar.MONTH] == curMonth && cal[Calendar.YEAR] == filteredByYear
                        && bet.outcome != null
            }.isEmpty()) {
            // From January the walk goes to December of the previous year only if availableYears
            // lists that year; otherwise it stops at the last month checked.
            if (curMonth - 1 >= 0)
                curMonth--
            else if (viewModel.availableYears.contains((filteredByYear - 1).toString())) {
                filteredByYear--
                curMonth = Calendar.DECEMBER
            } else
                break
        }

        //если есть ставки в текущем месяце, curMonth сбрасывается в -1
        if (curMonth != Calendar.getInstance()[Calendar.MONTH] && viewModel.bets.filter { bet ->
                cal.time = bet.eventDate
                cal[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH]
                        && cal[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
            }.isNotEmpty())
            curMonth = -1

        // With no settled bets at all, the result of the walk is ignored and the current month is
        // used.
        if (viewModel.bets.count { it.outcome != null } == 0) {
            filteredByMonth = Calendar.getInstance()[Calendar.MONTH]
            defaultFilteredMonth = Calendar.getInstance()[Calendar.MONTH]
        } else {
            filteredByMonth = curMonth
            defaultFilteredMonth = curMonth
        }
        defaultFilteredYear = filteredByYear
    }

    inner class DataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctxt: Context?, intent: Intent?) {
            Utils.log("received")

            if (intent!!.hasExtra("add_edit_bet")) {

            } else if (intent.hasExtra("delete_bet")) {
                // The id arrives as a string; a non-numeric value throws when parsed.
                val betId = intent.extras!!.getString("bet_id")!!.toInt()
                viewModel.bets.remove(
                    viewModel.bets.firstOrNull { it.id == betId }
                )
            } else if (intent.hasExtra("premium_been_deleted")) {
                viewModel.syncDataWithServer(true)
            } else if (intent.hasExtra("wasOnChatPageWhanNotifCame")) {
                // The flag is set only while the chat fragment is attached and visible.
                if (chatFragment?.isAdded == true && chatFragment?.isVisible == true)
                    SaveSettings.wasOnChatPageWhenNotificationCame = true
                if (chatFragment == null) {
                    var number = 0
                    // With no existing badge the count starts at 0, so the first notification
                    // shows 1.
                    val badge: BadgeDrawable? = bottomNavigationView!!.getBadge(R.id.miChat)
                    if (badge != null)
                        number = badge.number
                    bottomNavigationView!!.getOrCreateBadge(R.id.miChat).number = number + 1
                }
            }

            // Only deletions trigger a refresh, posted to the UI thread.
            if (intent.hasExtra("delete_bet"))
                runOnUiThread { refreshDataInAllFragments() }
        }
    }

}
