/*
 * Hosts the app's main screen: a bottom navigation bar over several tab fragments, a side drawer
 * of bet filters for the history tab, and observers on MainActivityViewModel's LiveData. onCreate
 * inflates the layout and installs the security provider. On recreation it then re-links fragments
 * by tag, restores the filter fields from the Bundle and turns the saved tab into a "redirect_to"
 * intent extra before the intent reaches processIntent. A drawer listener keeps the history
 * fragment's collapsing filter bar in step with the drawer slide, and on API 33+ a notification
 * permission dialog is shown at most once per seven days.
 */
package com.velromex

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import androidx.work.WorkManager
import com.velromex.databinding.ActivityMainBinding
import com.velromex.dialogfragments.LoginDialogFragment
import com.velromex.dialogfragments.RequestNotificationPermissionDialogFragment
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.enums.BetOutcome
import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import tourguide.tourguide.TourGuide

/**
 * Implements ShowOrHideScrollToBetsInterface and MonthsViewPagerInterface, so fragments and pagers
 * holding this activity can call back into it.
 */
class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {

    //fragments
    var homeFragment: Fragment? = null
    var playerFragment: Fragment? = null
    var pricesFragment: Fragment? = null
    var faqFragment: Fragment? = null
    var loginFragment: LoginDialogFragment? = null
    var chatFragment: Fragment? = null
    var betsHistoryFragment: Fragment? = null

    lateinit var binding: ActivityMainBinding
    val viewModel: MainActivityViewModel by viewModels()

    /**
     * Its onReceive only forwards to viewModel.onBetOfYesterdayInitialized().
     */
    private var dataUpdateReceiver = DataUpdateReceiver()

    var isFiltersDrawerSetUp = false
    var isAppStartup = true
    var delayedOpenHistoryTab = false
    var delayedOpenTagId: Int = 0
    var shouldShowToast = false

    private var doubleBackToExitPressedOnce = false
    private var wereAnyChangesInFiltersDrawerSinceOpen: Boolean = false

    private var cbPaid: CheckBox? = null
    private var cbFree: CheckBox? = null
    private var cbSmaller2p0: CheckBox? = null
    private var cbLarger2p0: CheckBox? = null
    private var cbWon: CheckBox? = null
    private var cbLost: CheckBox? = null
    private var cbReturn: CheckBox? = null
    private var filtersYearsAdapter: ArrayAdapter<String>? = null
    private var filtersMonthsAdapter: ArrayAdapter<Int>? = null
    private var spinnerYears: Spinner? = null
    private var spinnerMonths: Spinner? = null
    private var spinnerYearsItemSelectedListenerLock = false
    private var spinnerMonthsItemSelectedListenerLock = false
    private var cbWonLostItemCheckedListenerLock = false

    private var tvHeaderFilters: TextView? = null
    private var flHeaderFiltersListContainer: FrameLayout? = null
    private var llCategories: LinearLayout? = null
    private var glTypes: GridLayout? = null
    private var flSpinnerMonths: FrameLayout? = null
    private var filtersHeader: View? = null
    private var filtersBody: View? = null
    private var dlFilters: DrawerLayout? = null
    private var tvFilterBarFound: TextView? = null
    private var flDivider2: FrameLayout? = null
    private var tvFilterText: TextView? = null
    var bottomNavigationView: BottomNavigationView? = null
    var tourGuide: TourGuide? = null

    /**
     * A single-thread executor, so submitted tasks run one at a time in submission order, off the
     * main thread.
     */
    private val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    private var onCheckedChangeListenerFreePaid:
            CompoundButton.OnCheckedChangeListener? = null
    private var onCheckedChangeListenerKoeff:
            CompoundButton.OnCheckedChangeListener? = null
    private var onCheckedChangeListenerWonLostReturn:
            CompoundButton.OnCheckedChangeListener? = null
    private var onCheckedChangeListenerCategory:
            CompoundButton.OnCheckedChangeListener? = null
    private var onCheckedChangeListenerType: CompoundButton.OnCheckedChangeListener? = null

    /**
     * These start at -1 until set or restored from the saved Bundle in onCreate.
     */
    private var filteredByPaidOrFree = -1
    private var filteredByYear = -1
    private var defaultFilteredYear = -1
    private var filteredByMonth = -1
    private var defaultFilteredMonth = -1
    private var filteredFactorLargerOrSmaller2p0 = -1
    /**
     * Saved and restored as a list of BetOutcome names and rebuilt with BetOutcome.valueOf.
     */
    private var filteredByOutcome = ArrayList<BetOutcome>()
    private var filteredByCategoriesIds = ArrayList<Int>()
    private var filteredByTypesIds = ArrayList<Int>()

    /**
     * Defaults to the home tab until another item is tapped.
     */
    var lastTappedMenuItemId = R.id.miHome
    var permanentLockBottomNavigationViewOnItemSelected = false
    var lockBottomNavigationViewOnItemSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before inflating the binding, so vector resources in the layout resolve through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both calls share one try, so if installIfNeeded throws, checkInstallReferrer is skipped
        // and only a log line is written.
        try {
            ProviderInstaller.installIfNeeded(applicationContext)
            checkInstallReferrer()
        } catch (e: Exception) {
            Log.d("tessa", "onCreate: " + e.message)
        }
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        dlFilters = findViewById(R.id.dlFilters)

        // Runs on every onCreate, including recreations.
        FirebaseMessaging.getInstance().subscribeToTopic("all2")
        val ft = supportFragmentManager.beginTransaction()
        // A non-null Bundle means the activity is being recreated and the fragment manager has
        // already restored its fragments, so only the references are looked up again.
        if (savedInstanceState != null) {
            //in case if the fragments already exist just restore the references to them
            betsHistoryFragment = supportFragmentManager.findFragmentByTag("bets history fragment")
            homeFragment = supportFragmentManager.findFragmentByTag("home fragment")
            pricesFragment = supportFragmentManager.findFragmentByTag("prices fragment")
            faqFragment = supportFragmentManager.findFragmentByTag("faq fragment")
            playerFragment = supportFragmentManager.findFragmentByTag("players fragment")
            chatFragment = supportFragmentManager.findFragmentByTag("chat fragment")
            // The restored player fragment is queued for removal on ft instead of being kept.
            playerFragment?.let {
                ft.remove(it)
            }

            //restore state of the filters
            filteredByPaidOrFree = savedInstanceState.getInt("paid or free")
            // The !! throws if the "won or lost" list is missing, and valueOf throws
            // IllegalArgumentException for a name that is not a BetOutcome.
            for (outcome in savedInstanceState.getStringArrayList("won or lost")!!) {
                filteredByOutcome.add(BetOutcome.valueOf(outcome))
            }
            // getInt returns 0 when a key is absent.
            filteredByYear = savedInstanceState.getInt("year")
            filteredByMonth = savedInstanceState.getInt("month")
            filteredFactorLargerOrSmaller2p0 = savedInstanceState.getInt("factor")
            filteredByCategoriesIds = savedInstanceState.getIntegerArrayList("categories ids")!!
            filteredByTypesIds = savedInstanceState.getIntegerArrayList("types ids")!!

            // Maps the saved tab to a route string, e.g. R.id.miPrices becomes "REDIR_TERMS"; any
            // other id falls back to "REDIR_HOME".
            val selectedTabItemId = savedInstanceState.getInt("selected tab")
            val targetRoute = when (selectedTabItemId) {
                R.id.miHome -> "REDIR_HOME"
                R.id.miFaq -> "REDIR_FAQ"
                R.id.miChat -> "REDIR_CHAT"
                R.id.miBetsHistory -> "REDIR_HISTORY"
                R.id.miPrices -> "REDIR_TERMS"
                else -> "REDIR_HOME"
            }
            // A "redirect_to" extra already on the intent wins over the restored tab.
            if (!intent.hasExtra("redirect_to")) {
                intent.putExtra("redirect_to", targetRoute)
            }
        }

        // Set before the observers below are registered.
        permanentLockBottomNavigationViewOnItemSelected = true
        viewModel.syncStatusLiveData.observe(this, ::handleSyncStatus)
        viewModel.faqLiveData.observe(this, ::handleFaqList)
        viewModel.appUpdateAvailableTypeLiveData.observe(this, ::handleAppUpdateAvailable)

        // When chat is disabled the menu item is removed, so the chat tab cannot be selected.
        if (!viewModel.chatEnabled) {
            bottomNavigationView!!.menu.removeItem(R.id.miChat)
        }
        dlFilters!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Runs only when the history fragment exists and its filter bar is collapsed.
                betsHistoryFragment?.let { fragment ->
                    (fragment as BetsHistoryFragment).let { f ->
                        if (!f.isFiltersBarExpanded) {
                            val layoutParams = f.collapsingFilters!!.layoutParams
                            (layoutParams as CoordinatorLayout.LayoutParams).let { param ->
                                (param.behavior as AppBarLayout.Behavior?)?.let {
                                    // Offset is -range + range × slideOffset: with range 200 and
                                    // slideOffset 0.25 it is -150, and at 1.0 it is 0, so the bar
                                    // slides fully into view as the drawer opens.
                                    it.setTopAndBottomOffset(
                                        -(f.collapsingFilters!!.totalScrollRange) +
                                                (f.collapsingFilters!!.totalScrollRange * slideOffset).toInt()
                                    )
                                }
                                // The params are assigned back to the view so it picks up the new
                                // offset.
                                f.collapsingFilters!!.layoutParams = layoutParams
                            }
                        }
                    }
                }
            }

            override fun onDrawerOpened(drawerView: View) {}
            // Closing the drawer clears the change flag and resets the drawer buttons.
            override fun onDrawerClosed(drawerView: View) {
                setWereAnyChangesInFiltersDrawerSinceOpen(false)
                resetFiltersDrawerButtons()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        val launchIntent = intent
        // Called after the restore block, so it sees any "redirect_to" extra added there.
        processIntent(launchIntent)

        try {
            // A failure to cancel the "FCMAnalytics" work is only logged and does not stop
            // onCreate.
            WorkManager.getInstance(this).cancelUniqueWork("FCMAnalytics")
        } catch (e: Exception) {
            Log.d("tessa", "onCreate: cannot cancel work by WorkManager. Reason: " +
                    "${e.message}")
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED) {
                val sp = getSharedPreferences("default", MODE_PRIVATE)
                // Times are in epoch seconds, and the default 0 makes the first check pass; if the
                // last ask was stored 5 days ago the gap is 432,000, which is not above 604,800,
                // so no dialog is shown.
                if ((System.currentTimeMillis().div(1000)) -
                    sp.getInt(
                        "SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED",
                        0
                    ) > 604_800
                ) { //604_800 is 7 days
                    val df = RequestNotificationPermissionDialogFragment()
                    // Not cancelable, so the user must answer through the dialog's own controls.
                    df.isCancelable = false
                    df.show(supportFragmentManager, "REQUEST_NOTIFICATION_PERMISSION")
                    // The ask time is stored after show(), so the next prompt waits at least
                    // another seven days.
                    sp.edit().putInt(
                        "SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED",
                        (System.currentTimeMillis().div(1000)).toInt()
                    ).apply()
                }
            }
        }
    }

    /**
     * Inner so that onReceive can reach the activity's viewModel.
     */
    inner class DataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.onBetOfYesterdayInitialized()
        }
    }
}
