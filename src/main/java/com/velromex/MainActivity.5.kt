/*
 * Pushes view-model data into the home, player, history and FAQ fragments that the activity holds,
 * and forwards interface callbacks to them by casting each stored fragment to its concrete type.
 * refreshDataInAllFragments first rebuilds the filters drawer, then refreshes only the fragments
 * that are currently added. The home refresh builds a list of months that ends at a filtered
 * month, then passes statistics and three bet lists to the home fragment.
 */
package com.velromex

import android.content.IntentFilter
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velromex.fragments.FaqFragment
import com.velromex.fragments.HomeFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import java.util.Calendar
import java.util.Collections
import java.util.Date

class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface, MonthsViewPagerInterface {
    private var dataUpdateReceiver: DataUpdateReceiver? = null
    private var homeFragment: Fragment? = null
    private var playerFragment: Fragment? = null
    private var betsHistoryFragment: Fragment? = null
    private var faqFragment: Fragment? = null

    /**
     * A value of -1 means no default month has been found yet, so refreshHomeFragmentData calls
     * findDefaultMonthAndYear before using it.
     */
    private var defaultFilteredMonth: Int = -1
    private var defaultFilteredYear: Int = -1

    fun refreshDataInAllFragments() {
        setupFiltersDrawer()
        // Fragments that exist but are not attached are skipped, so their refresh code never runs
        // without a host.
        if (homeFragment != null && homeFragment!!.isAdded) {
            refreshHomeFragmentData()
        }
        if (playerFragment != null && playerFragment!!.isAdded) {
            refreshPlayerFragmentData()
        }
        if (betsHistoryFragment != null && betsHistoryFragment!!.isAdded) {
            refreshHistoryFragmentData()
        }
    }

    fun refreshFAQFragment() {
        if (faqFragment != null) {
            (faqFragment!! as FaqFragment).refreshAdapter(viewModel.faq!!)
        }
    }

    fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter("MAIN_INTENT")
        // Any IllegalArgumentException thrown by registration is swallowed, so this call never
        // fails outward.
        try {
            registerReceiver(dataUpdateReceiver, intentFilter)
        } catch (_: IllegalArgumentException) { }
    }


    override fun changeScrollToBetsVisibility(newVisibility: Int) {
        if (playerFragment != null) {
            (playerFragment as PlayerFragment).changeScrollToBetsVisibility(newVisibility)
        }
    }

    override fun scrollToPreviousMonth() {
        if (homeFragment != null) {
            (homeFragment as HomeFragment).scrollToPreviousMonth()
        }
    }

    override fun scrollToNextMonth() {
        if (homeFragment != null) {
            (homeFragment as HomeFragment).scrollToNextMonth()
        }
    }

    fun refreshHomeFragmentData() {
        Log.d("dina", "refreshHomeFragmentData: run")
        if (defaultFilteredMonth == -1) {
            findDefaultMonthAndYear()
        }
        var months = ArrayList<Date>()
        
        var filteredMonth = defaultFilteredMonth
        // Falls back to the previous month. In January, Calendar.MONTH is 0, so the result is -1,
        // and the next check turns it into 11 (December).
        if (filteredMonth == -1) {
            filteredMonth = Calendar.getInstance().get(Calendar.MONTH) - 1
        }
        if (filteredMonth < 0) {
            filteredMonth = 11
        }
        
        val cal = Calendar.getInstance()
        // The day is set to 1 before the month is changed, so a date such as the 31st cannot roll
        // over into the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, filteredMonth)
        cal.set(Calendar.YEAR, defaultFilteredYear)

        var noBetsCount = 0
        
        // Add filtered month
        months.add(cal.time)
        // Steps back one month before the loop, so the filtered month itself is never counted as
        // empty.
        cal.add(Calendar.MONTH, -1)
        
        // Go back month by month until three months in a row have no finished bets
        var betsCount = -1
        var i = 1
        val calTmp = Calendar.getInstance()
        val allBets = ArrayList<Bet>()
        allBets.addAll(viewModel.bets)
        // Each month is added to the list whether or not it has finished bets, meaning bets with a
        // non-null outcome. The loop stops after three empty months in a row, so it always ends
        // with noBetsCount equal to 3.
        while (noBetsCount < 3) {
            betsCount = allBets.filter {
                calTmp.time = it.eventDate
                calTmp[Calendar.MONTH] == cal[Calendar.MONTH] && calTmp[Calendar.YEAR] == cal[Calendar.YEAR] && it.outcome != null
            }.count()
            if (betsCount == 0) {
                noBetsCount += 1
            } else {
                noBetsCount = 0
            }
            months.add(cal.time)
            cal.add(Calendar.MONTH, -1)
            i++
        }
        // Drops the trailing empty months. Example: if the filtered month is March, February has
        // finished bets, and January, December and November are empty, the list March, February,
        // January, December, November shrinks to March, February.
        if (noBetsCount > 0) {
            for (i in 0..<noBetsCount) {
                months.removeLast()
            }
        }
        // After reversing, the months run from oldest to newest, e.g. February, March.
        months.reverse()
        refreshHomeStats(viewModel.bets, months)

        val freeBets = ArrayList(viewModel.bets.filter {
            it.outcome == null && it.isFree
        })
        // Sorts with the newest event date first. Bets with equal dates are ordered by descending
        // id.
        freeBets.sortWith(Collections.reverseOrder(compareBy<Bet>({ b -> b.eventDate }, { b -> b.id })))

        (homeFragment!! as HomeFragment).initFreeBetsAdapter(freeBets, viewModel.teams)

        val paidBets = ArrayList(viewModel.bets.filter {
            it.outcome == null && !it.isFree
        })
        paidBets.sortWith(Collections.reverseOrder(compareBy<Bet>({ b -> b.eventDate }, { b -> b.id })))

        // These finished bets keep the order of viewModel.bets, and at most the first three are
        // passed on.
        val paidBetsFinished = ArrayList(viewModel.bets.filter {
            it.outcome != null
        })
        val paidBetsFinishedTop3 = ArrayList<Bet>()
        if (paidBetsFinished.size > 2) {
            paidBetsFinishedTop3.add(paidBetsFinished[0])
            paidBetsFinishedTop3.add(paidBetsFinished[1])
            paidBetsFinishedTop3.add(paidBetsFinished[2])
        } else if (paidBetsFinished.size > 1) {
            paidBetsFinishedTop3.add(paidBetsFinished[0])
            paidBetsFinishedTop3.add(paidBetsFinished[1])
        } else if (paidBetsFinished.size > 0) {
            paidBetsFinishedTop3.add(paidBetsFinished[0])
        }
        (homeFragment!! as HomeFragment).initPaidBetsAdapter(paidBets, viewModel.teams)
        (homeFragment!! as HomeFragment).initPaidBetsFinishedAdapter(paidBetsFinishedTop3, viewModel.teams)
        (homeFragment!! as HomeFragment).updateRepeatBetBanner()
        (homeFragment!! as HomeFragment).updateTitles()
    }
}
