/*
 * Hosts the app's main screen: a bottom navigation bar switches between the home, bets history,
 * prices, FAQ, chat and player fragments, and an end-side filters drawer serves the history list.
 * Fragment references are kept as fields and checked for visibility. That check drives the options
 * menu, the Back chain and where closing the player or chat screen returns to. Filter choices live
 * in activity fields, so they go into the saved state bundle and decide whether Back resets
 * filters. Back handling and state saving dereference bottomNavigationView and filtersBody with
 * !!, so both must be set before either runs.
 */
package com.velromex

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.velromex.dialogfragments.LoginDialogFragment
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.FaqFragment
import com.velromex.fragments.HomeFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.fragments.PricesFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import com.velromex.model.Stats
import com.velromex.model.enums.BetOutcome
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.Date
import tourguide.tourguide.TourGuide

class MainActivity : AppCompatActivity(),
    ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {
    /**
     * Drawer whose END side holds the history filters; Back closes it when it is open on the
     * history tab.
     */
    private var dlFilters: DrawerLayout? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var homeFragment: Fragment? = null
    private var betsHistoryFragment: Fragment? = null
    private var playerFragment: Fragment? = null
    private var pricesFragment: Fragment? = null
    private var faqFragment: Fragment? = null
    private var chatFragment: Fragment? = null
    private var loginFragment: LoginDialogFragment? = null
    /**
     * Root of the filters drawer content; Back on history taps its reset button to clear every
     * filter.
     */
    private var filtersBody: View? = null
    /**
     * Tab last tapped before opening the player or chat screen; closing either one returns to home
     * when this equals miHome and to bets history otherwise.
     */
    private var lastTappedMenuItemId = R.id.miHome
    private var isFiltersDrawerSetUp = false
    /**
     * Set by the first Back on the home path and cleared 2000 ms later; only a second press inside
     * that window lets the activity finish.
     */
    private var doubleBackToExitPressedOnce = false
    private var tourGuide: TourGuide? = null
    private var isAppStartup = false

    /**
     * History filter state: paid-or-free and the factor filter treat -1 as no filter, while year
     * and month count as filtered whenever they differ from their default counterparts. The empty
     * lists below mean no outcome, category or type filter.
     */
    private var filteredByPaidOrFree = 0
    private var filteredByYear = 0
    private var defaultFilteredYear = 0
    private var filteredByMonth = 0
    private var defaultFilteredMonth = 0
    private var filteredFactorLargerOrSmaller2p0 = 0
    private var filteredByOutcome = ArrayList<BetOutcome>()
    private var filteredByCategoriesIds = ArrayList<Int>()
    private var filteredByTypesIds = ArrayList<Int>()

    // ----------------------
    // Menu
    // ----------------------
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val sp = getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
        val guid = sp.getString("guid", "")

        if (playerFragment != null && playerFragment!!.isVisible) {
            menuInflater.inflate(R.menu.menu_player_activity, menu)
        }
        else if (homeFragment != null && homeFragment!!.isVisible) {
            if (guid == "") {
            }
        }
        // menu_home is inflated in every case, so while the player fragment is visible its menu is
        // merged with the home items rather than replaced by them.
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.miClose -> {
                // miClose acts only while the player fragment is shown; the call to super still
                // follows for every item.
                if (playerFragment != null && playerFragment!!.isVisible)
                    onClosePlayersFragment()
            }
            R.id.miLogin -> showLogin()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLogin() {
        // A fresh dialog is created on each call, and the field keeps only the latest one.
        loginFragment = LoginDialogFragment.newInstance()
        loginFragment!!.show(supportFragmentManager, "Login fragment")
    }

    // ----------------------
    // Handle back-pressed
    // ----------------------
    override fun onBackPressed() {
        // ------ PLAYERS
        if (playerFragment != null && playerFragment!!.isVisible) {
            // Back is resolved top-down and the first visible screen in this chain wins, so the
            // player screen takes priority over every tab.
            onClosePlayersFragment()
        }
        // ------ CHAT
        else if (chatFragment != null && chatFragment!!.isVisible) {
            bottomNavigationView!!.selectedItemId = R.id.miHome
        }
        // ------ FAQ FROM PRICES
        else if (faqFragment != null && faqFragment!!.isVisible && (faqFragment as FaqFragment).cameFromPrices) {
            (faqFragment as FaqFragment).cameFromPrices = false
            // FAQ opened from prices returns to prices once, and clearing the flag makes a later
            // Back from FAQ go home.
            bottomNavigationView!!.selectedItemId = R.id.miPrices
        }
        // ------ FAQ
        else if (faqFragment != null && faqFragment!!.isVisible) {
            bottomNavigationView!!.selectedItemId = R.id.miHome
        }
        // ------ PRICES
        else if (pricesFragment != null && pricesFragment!!.isVisible) {
            (pricesFragment as PricesFragment).setCameFromBuyActionOnHomePage(false)
            bottomNavigationView!!.selectedItemId = R.id.miHome
        }
        // ------ HISTORY
        else if (betsHistoryFragment != null && betsHistoryFragment!!.isVisible &&
            ((filteredByYear != defaultFilteredYear)
                    || (filteredByMonth != defaultFilteredMonth)
                    || (filteredByPaidOrFree != -1)
                    || (filteredByOutcome.isNotEmpty())
                    || (filteredByTypesIds.isNotEmpty())
                    || (filteredByCategoriesIds.isNotEmpty())
                    || (filteredFactorLargerOrSmaller2p0 != -1))
        ) {
            (betsHistoryFragment as BetsHistoryFragment).setCameFromHomeGoToMonth(null)
            (betsHistoryFragment as BetsHistoryFragment).setCameFromGoToBetsHistoryFilteredFree(
                false
            )
            (betsHistoryFragment as BetsHistoryFragment).setCameFromGoToBetsHistoryFilteredPaid(
                false
            )
            (betsHistoryFragment as BetsHistoryFragment).setCameFromGoToBetsHistoryFilteredAll(
                false
            )
            // With any non-default filter on history, this branch wins even while the drawer is
            // open. For example, paid-or-free set to 1 fires it, and only a further Back closes
            // the drawer or leaves the tab. The came-from flags are cleared first, then a tap on
            // the drawer's reset button is simulated so that the reset logic bound to the button
            // runs.
            filtersBody!!.findViewById<Button>(R.id.buResetFilters).performClick()
            Toast.makeText(this, "Фильтры успешно сброшены", Toast.LENGTH_SHORT).show()
        }
        // ------ HISTORY FILTERS
        else if (betsHistoryFragment != null && betsHistoryFragment!!.isVisible && (dlFilters?.isDrawerOpen(GravityCompat.END) == true)) {
            dlFilters?.closeDrawer(GravityCompat.END)
        }
        // ------ HISTORY
        else if (betsHistoryFragment != null && betsHistoryFragment!!.isVisible) {
            bottomNavigationView!!.selectedItemId = R.id.miHome
        }
        // ------ HOMEPAGE
        else if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
        }
        // ------ HOMEPAGE
        else {
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Нажмите \"Назад\" еще раз чтобы выйти", Toast.LENGTH_SHORT).show()

            // After 2 seconds the flag drops, so a Back pressed 3 seconds later shows the toast
            // again instead of exiting.
            Handler().postDelayed(Runnable {
                doubleBackToExitPressedOnce = false
            }, 2000)
        }
    }

    // ----------------------
    // Help startup methods
    // ----------------------
    fun setupStuff() {
        // Guarded by a flag, so the drawer is built only once however often setupStuff is called.
        if (!isFiltersDrawerSetUp) {
            initialFiltersDrawerSetup()
            setupFiltersDrawer()
            isFiltersDrawerSetUp = true
        }

        // Clearing isAppStartup first means navigation setup and the tour run only on the first
        // call after it was set.
        if (isAppStartup) {
            isAppStartup = false
            setupBottomNavigationView()

            val sp = getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
            // The tour starts unless a previous run was skipped, since skipping stores
            // didTourGuideEnd as true.
            if (!sp.getBoolean("didTourGuideEnd", false)) {
                runTourGuide()
            }
        }

        // Runs on every call, unlike the guarded steps above.
        registerBroadcastReceiver()
    }

    private fun runTourGuide() {
        val enterAnimation = AlphaAnimation(0f, 1f)
        // Zero duration with fillAfter makes the tooltip and overlay appear and vanish at once
        // while keeping the final alpha.
        enterAnimation.duration = 0
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 0
        exitAnimation.fillAfter = true

        tourGuide = TourGuide.create(this) {
            pointer { }
            toolTip {
                enterAnimation { enterAnimation }
                exitAnimation { exitAnimation }
            }
            overlay {
                enterAnimation { enterAnimation }
                exitAnimation { exitAnimation }
            }
        }

        if (tourGuide != null)
            // The tour targets the home free-bets title and starts only when the home fragment and
            // that view exist.
            if (homeFragment != null && (homeFragment!! as HomeFragment).tvFreeBetsTitle != null)
                tourGuide!!.playOn((homeFragment as HomeFragment).binding.tvFreeBetsTitle)
    }

    fun getCustomTooltipView(title: String, body: String): ViewGroup {
        val ll = LinearLayout(this)
        ll.orientation = LinearLayout.VERTICAL
        // Passing ll as root attaches the layout to it, so v is ll itself and the lookups below
        // search the inflated children.
        val v = LayoutInflater.from(this).inflate(R.layout.item_guide_tooltip, ll)

        v.findViewById<TextView>(R.id.tvTitle).text = title
        v.findViewById<TextView>(R.id.tvBody).text = body
        // Skip ends the tour and records didTourGuideEnd, so that check in setupStuff stops it
        // from starting again.
        v.findViewById<FrameLayout>(R.id.flSkip).setOnClickListener {
            tourGuide!!.cleanUp()
            viewModel.sp.edit().putBoolean("didTourGuideEnd", true).apply()
        }

        return ll
    }

    // ----------------------
    // Actions
    // ----------------------
    private fun onClosePlayersFragment() {
        // Clears the selected tag before the player screen goes away.
        viewModel.currentSelectedTagId = null
        val t = supportFragmentManager.beginTransaction()
        t.remove(playerFragment!!)
        playerFragment = null
        // Group 0 is made checkable again with exclusive checking, so the bottom bar shows a
        // selected tab once the overlay screen closes.
        bottomNavigationView!!.menu.setGroupCheckable(0, true, true)

        if (lastTappedMenuItemId == R.id.miHome)
            // The transaction is handed on without a commit here, so the removal and the tab
            // switch go through the select method together.
            selectHomeTab(t)
        else
            selectBetsHistoryTab(t)
    }

    private fun onHideChatFragment() {
        val t = supportFragmentManager.beginTransaction()
        // Hidden rather than removed, so the chat fragment instance and its reference stay in
        // place.
        t.hide(chatFragment!!)
        bottomNavigationView!!.menu.setGroupCheckable(0, true, true)

        if (lastTappedMenuItemId == R.id.miHome)
            selectHomeTab(t)
        else
            selectBetsHistoryTab(t)
    }

    // ----------------------
    // States
    // ----------------------
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("paid or free", filteredByPaidOrFree)

        // Outcomes are stored by enum name because the bundle holds string lists, not enum lists.
        val enums = ArrayList<String>()
        for (value in filteredByOutcome)
            enums.add(value.name)
        outState.putStringArrayList("won or lost", enums)

        outState.putInt("year", filteredByYear)
        outState.putInt("month", filteredByMonth)
        outState.putInt("factor", filteredFactorLargerOrSmaller2p0)
        outState.putIntegerArrayList("categories ids", filteredByCategoriesIds)
        outState.putIntegerArrayList("types ids", filteredByTypesIds)
        // The current tab is saved with the filters; these keys must match whatever reads this
        // bundle back.
        outState.putInt("selected tab", bottomNavigationView!!.selectedItemId)
    }

    // ----------------------
    // Stats
    // ----------------------
    fun refreshHomeStats(
        bets: ArrayList<Bet>,
        months: ArrayList<Date>,
    ) {
        // Each stats refresh forwards only when its target fragment has been created; otherwise
        // the data is dropped.
        if (homeFragment != null)
            (homeFragment as HomeFragment).refreshStats(bets, months)
    }

    fun refreshHistoryStats(stats: Stats) {
        if (betsHistoryFragment != null)
            (betsHistoryFragment as BetsHistoryFragment).refreshStats(
                stats.wins, stats.loses,
                stats.returns, stats.profit,
                stats.roi, stats.avFactor
            )
    }

    fun refreshPlayersStats(stats: Stats) {
        if (playerFragment != null)
            (playerFragment as PlayerFragment).refreshStats(
                stats.wins, stats.loses,
                stats.returns, stats.profit,
                stats.roi, stats.avFactor
            )
    }

    // ----------------------
    // No bets
    // ----------------------
    fun showPlayersFragmentBetsNotFoundLabel(shouldShow: Boolean) {
        // Checks isAdded rather than just non-null, so a fragment not attached to this activity is
        // left untouched.
        if (playerFragment != null && playerFragment!!.isAdded)
            (playerFragment as PlayerFragment).showBetsNotFoundLabel(shouldShow)
    }

    fun showHistoryFragmentBetsNotFoundLabel(shouldShow: Boolean) {
        if (betsHistoryFragment != null && betsHistoryFragment!!.isAdded)
            (betsHistoryFragment as BetsHistoryFragment).showBetsNotFoundLabel(shouldShow)
    }
}
