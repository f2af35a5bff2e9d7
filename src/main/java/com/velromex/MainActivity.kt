package com.velromex

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.gridlayout.widget.GridLayout
import androidx.work.WorkManager
import com.android.installreferrer.api.InstallReferrerClient
import com.velromex.databinding.ActivityMainBinding
import com.velromex.dialogfragments.LoginDialogFragment
import com.velromex.dialogfragments.RequestNotificationPermissionDialogFragment
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.ChatFragment
import com.velromex.fragments.FaqFragment
import com.velromex.fragments.HomeFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.fragments.PricesFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import com.velromex.model.FaqQuestion
import com.velromex.model.Stats
import com.velromex.model.enums.AppUpdateAvailable
import com.velromex.model.enums.BetOutcome
import com.velromex.model.enums.SyncStatus
import com.velromex.utils.Utils
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import tourguide.tourguide.TourGuide

internal const val REQ_CODE_PERMISSION_NOTIFICATIONS = 1
internal const val BUNDLE_BOTTOM_NAV_SELECTED_ITEM_ID = "selected tab"
internal const val SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED =
    "SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED"
/**
 * The constant's name and its stored key differ; the stored string is what is saved, so changing
 * it loses earlier saved values.
 */
internal const val SHARED_PREF_KEY_NOTIF_PERMISSION_ALREADY_CHOSEN =
    "SHARED_PREF_KEY_NOTIF_PERMISSION_DENIED"
internal const val SHARED_PREF_KEY_CHECKED_INSTALL_REFERRER = "checkedInstallReferrer"
internal const val SHARED_PREF_KEY_ACTIVITY_EVER_STARTED = "activity ever started"
internal const val SHARED_PREF_KEY_AUTH_METHOD = "auth method"
internal const val AUTH_METHOD_SMS = "auth_sms"
internal const val AUTH_METHOD_TG = "auth_telegram"
/**
 * Log tag shared across the package.
 */
internal const val TAG = "dina"
internal const val BUNDLE_PAID_OR_FREE = "paid or free"
internal const val BUNDLE_TYPES_IDS = "types ids"
internal const val BUNDLE_CATEGORIES_IDS = "categories ids"
internal const val BUNDLE_FACTOR = "factor"
internal const val BUNDLE_YEAR = "year"
internal const val BUNDLE_MONTH = "month"
/**
 * Bundle keys are plain strings, so the writer and reader must use these same constants.
 */
internal const val BUNDLE_OUTCOME = "won or lost"

/*
 * Hosts the app's main screen: a bottom navigation bar over several tab fragments, a side drawer
 * of bet filters for the history tab, and observers on MainActivityViewModel's LiveData. onCreate
 * inflates the layout and installs the security provider. On recreation it then re-links fragments
 * by tag, restores the filter fields from the Bundle and turns the saved tab into a "redirect_to"
 * intent extra before the intent reaches processIntent. A drawer listener keeps the history
 * fragment's collapsing filter bar in step with the drawer slide, and on API 33+ a notification
 * permission dialog is shown at most once per seven days.
 */
/**
 * Implements ShowOrHideScrollToBetsInterface and MonthsViewPagerInterface, so fragments and pagers
 * holding this activity can call back into it.
 */
class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {

    //fragments
    /**
     * Each fragment reference stays null until it is assigned, and every use checks it with ?.
     * first. The code then casts it to its concrete class, so a fragment of another type stored
     * here would throw ClassCastException.
     * Tab fragments stay cached, and hidden ones keep their state across switches; each is null
     * until its tab is first selected.
     */
    var homeFragment: Fragment? = null
    /**
     * Unlike the tab fragments, this one is removed on every tab switch, so each player screen
     * needs a new instance from addPlayerFragment.
     */
    var playerFragment: Fragment? = null
    var pricesFragment: Fragment? = null
    var faqFragment: Fragment? = null
    var loginFragment: LoginDialogFragment? = null
    var chatFragment: Fragment? = null
    /**
     * The years listener ignores every selection while this is null; the months listener refreshes
     * only when it is added.
     */
    var betsHistoryFragment: Fragment? = null

    lateinit var binding: ActivityMainBinding
    val viewModel: MainActivityViewModel by viewModels()

    /**
     * Unregistered in onPause; registerBroadcastReceiver registers it again on every setupStuff.
     */
    private var dataUpdateReceiver = DataUpdateReceiver()
    private var isDataUpdateReceiverRegistered = false

    var isFiltersDrawerSetUp = false
    var isAppStartup = true
    /**
     * Set by the REDIR_HISTORY redirect, consumed by the next successful sync and then reset.
     */
    var delayedOpenHistoryTab = false
    /**
     * 0 means no player is waiting to be opened. Any other value is a tag id that the next
     * successful sync opens before resetting it to 0. A pending tag takes precedence over a
     * pending history tab.
     */
    var delayedOpenTagId: Int = 0
    /**
     * True only from onResume until the next onPause or onStop.
     */
    var shouldShowToast = false

    /**
     * Set by the first Back on the home path and cleared 2000 ms later; only a second press inside
     * that window lets the activity finish.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Set while the drawer is open so that the reset and accept buttons stay visible even when the
     * filter values match an unfiltered or default state.
     */
    var wereAnyChangesInFiltersDrawerSinceOpen: Boolean = false

    /*
     *** THESE ARE REFERENCES TO VIEWS IN THE FILTERS DRAWER BODY ***
     *** THEY EXIST ONLY AS FIELDS TO EASY ACCESS VIEWS ***
     *** AND TO AVOID RE-DEFINING TYPES EVERY TIME ***
     */

    // <editor-fold desc="References to view">

    lateinit var cbWon:CheckBox
    lateinit var cbLost:CheckBox
    lateinit var cbReturn:CheckBox
    lateinit var cbFree:CheckBox
    lateinit var cbPaid:CheckBox
    lateinit var cbLarger2p0:CheckBox
    lateinit var cbSmaller2p0:CheckBox

    private lateinit var filtersYearsAdapter: ArrayAdapter<String>
    /**
     * Stays null when the drawer is built with no year chosen, so the months spinner then gets no
     * adapter.
     */
    private var filtersMonthsAdapter: ArrayAdapter<Int>? = null
    lateinit var spinnerYears: Spinner
    lateinit var spinnerMonths: Spinner

    /*
     *** THESE TWO FLAGS ARE USED TO AVOID ONITEMSELECTED CALLBACK TRIGGERING ***
     *** BY PROGRAMMATICALLY SELECTING ITEMS ***
     */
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
    var cbWonLostItemCheckedListenerLock: Boolean = false

    var tvHeaderFilters: TextView? = null
    var flHeaderFiltersListContainer: FrameLayout? = null
    private lateinit var llCategories:LinearLayout
    private lateinit var glTypes:androidx.gridlayout.widget.GridLayout
    lateinit var flSpinnerMonths:FrameLayout
    /**
     * Taken from header slot 0 of the filters NavigationView.
     */
    private var filtersHeader: View? = null
    /**
     * Holds the NavigationView itself, so every button and checkbox lookup below goes through it.
     * Root of the filters drawer content; Back on history taps its reset button to clear every
     * filter.
     */
    private lateinit var filtersBody: View
    /**
     * Drawer whose END side holds the history filters; Back closes it when it is open on the
     * history tab.
     */
    var dlFilters: DrawerLayout? = null
    var tvFilterBarFound: TextView? = null
    var flDivider2: FrameLayout? = null
    var tvFilterText: TextView? = null
    /**
     * Dereferenced with !! by the listener, selectFaqTab and selectChatTab, so it must be assigned
     * before any of them run.
     */
    var bottomNavigationView: BottomNavigationView? = null
    var tourGuide: TourGuide? = null

    // </editor-fold>

    /**
     * A single-thread executor, so submitted tasks run one at a time in submission order, off the
     * main thread.
     * A single thread, so referrer lookups queued here run one at a time.
     */
    private val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    private lateinit var onCheckedChangeListenerFreePaid:CompoundButton.OnCheckedChangeListener
    /**
     * Shared by both coefficient checkboxes; the reset handler keeps this reference so it can
     * reattach the listener after unchecking silently.
     */
    private lateinit var onCheckedChangeListenerKoeff:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerWonLostReturn:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerCategory:CompoundButton.OnCheckedChangeListener
    private lateinit var onCheckedChangeListenerType:CompoundButton.OnCheckedChangeListener

    /*
     *** FILTER STORAGE ***
     */

    /**
     * These start at -1 until set or restored from the saved Bundle in onCreate.
     * History filter state: paid-or-free and the factor filter treat -1 as no filter, while year
     * and month count as filtered whenever they differ from their default counterparts. The empty
     * lists below mean no outcome, category or type filter.
     */
    /**
     * -1 means any bet, 1 keeps only bets whose isFree is false, and 0 keeps only free bets.
     * The refresh checks the Free box when this is 0 and the Paid box when it is 1; any other
     * value, such as -1, leaves both unchecked.
     * The reset handler sets this to -1, and resetFiltersDrawerButtons treats -1 as no paid/free
     * filter.
     */
    var filteredByPaidOrFree = -1
    /**
     * Matched against the calendar year of each bet's eventDate; -1 disables both the year and
     * month checks.
     * -1 means no year filter; otherwise a year parsed from viewModel.availableYears and used as
     * the key into viewModel.availableMonths.
     */
    var filteredByYear = -1
    /**
     * The default year and month are compared with the current ones to decide whether close or
     * reset and accept are shown.
     * defaultFilteredYear and defaultFilteredMonth go straight into Calendar.YEAR and
     * Calendar.MONTH, so the month is zero-based: a value of 0 means January.
     * A value of -1 means no default month has been found yet, so refreshHomeFragmentData calls
     * findDefaultMonthAndYear before using it.
     */
    var defaultFilteredYear = -1  // in case if filters is empty except year/month scrolling
    /**
     * Zero-based like Calendar.MONTH (0 is January), and it also indexes the months_ru array; -1
     * means any month.
     * -1 means no month filter; otherwise a value taken from the month list of filteredByYear.
     * The month can be -1 as well as a Calendar month index, because findDefaultMonthAndYear may
     * set it so.
     */
    var filteredByMonth = -1
    var defaultFilteredMonth = -1  // the same
    /**
     * 1 keeps factors above 2, 0 keeps factors below 2, and -1 means any. When the filter is on, a
     * factor of exactly 2.0 or a null factor never passes.
     */
    var filteredFactorLargerOrSmaller2p0 = -1
    /**
     * Saved and restored as a list of BetOutcome names and rebuilt with BetOutcome.valueOf.
     * An empty list or one holding all three outcomes is treated as no outcome filter.
     * Outcomes whose checkbox is checked; each check adds an entry and each uncheck removes one.
     */
    var filteredByOutcome = ArrayList<BetOutcome>()
    /**
     * For both id lists, empty or the same size as the full catalogue in viewModel counts as no
     * filter.
     * Holds sport ids, which are also the view ids of the category checkboxes in llCategories.
     * View ids of the checked category checkboxes, which equal the kindsOfSport ids.
     */
    var filteredByCategoriesIds = ArrayList<Int>()
    /**
     * Holds bet type ids, which are also the view ids of the type checkboxes in glTypes.
     */
    var filteredByTypesIds = ArrayList<Int>()

    /**
     * Defaults to the home tab until another item is tapped.
     * Tab last tapped before opening the player or chat screen; closing either one returns to home
     * when this equals miHome and to bets history otherwise.
     * Written by every tab select method, starting on Home; addPlayerFragment leaves it unchanged.
     */
    var lastTappedMenuItemId = R.id.miHome
    /**
     * While true, every selection is accepted with no transaction and the one-shot flag is left
     * untouched.
     */
    var permanentLockBottomNavigationViewOnItemSelected = false
    /**
     * Raised before selectedItemId is changed from code, so that a programmatic selection can be
     * told apart from a user tap. Some redirect branches clear it right away, and every successful
     * sync clears it.
     * One-shot flag, raised just before a programmatic selectedItemId change and cleared by the
     * next listener callback.
     */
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
        viewModel.faqLiveData.observe(this, ::handleFaqUpdate)
        viewModel.appUpdateAvailableTypeLiveData.observe(this, ::handleAppUpdate)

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
                wereAnyChangesInFiltersDrawerSinceOpen = false
                resetFiltersDrawerButtons()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // Called after the restore block, so it sees any "redirect_to" extra added there.
        processIntent(intent)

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

    /*
     * Hosts the bottom-navigation screen and keeps its fragments in step with server sync results,
     * app-update notices and incoming intents. processIntent reads the redirect_to extra and switches
     * tab at once, or stores the request in delayedOpenTagId or delayedOpenHistoryTab.
     * handleSyncStatus then acts on each SyncStatus: it sets the refresh spinners and the chat badge,
     * clears both navigation lock flags, and opens any deferred player or history screen. The
     * lifecycle methods start a sync and a purchase query on resume, lock the filter drawer closed,
     * and keep shouldShowToast true only between onResume and onPause or onStop.
     */
    // обработчик всяких ситуаций с загрузкой данных
    private fun handleSyncStatus(status: SyncStatus) {
        // Runs for every status, failures included, before any of the handling below.
        setupStuff()

        // подкручиваем индикаторы обновления
        homeFragment?.run {
            (this as HomeFragment).swipeRefreshLayout!!.isRefreshing = (status == SyncStatus.SYNCING)
        }
        // Each spinner shows only while the status is SYNCING; any other status, including an
        // error, stops it.
        betsHistoryFragment?.run {
            (this as BetsHistoryFragment).swipeRefreshLayout.isRefreshing = (status == SyncStatus.SYNCING)
        }

        // данные получены
        if (status == SyncStatus.SUCCESS_GOT_NECESSARY || status == SyncStatus.SUCCESS_GOT_ALL) {
            // добавляем бейдж (число новых сообщений в чате, если появились)
            if (viewModel.chatUnreadCount != 0) {
                // если чат видим - бейдж показывать не нужно
                if (chatFragment?.isVisible == true) {
                    // While the chat is on screen the badge is removed, even if unread messages
                    // are counted.
                    bottomNavigationView!!.removeBadge(R.id.miChat)
                } else {
                    // getOrCreateBadge reuses any existing badge, so repeated syncs update the
                    // number instead of adding a second badge.
                    bottomNavigationView!!.getOrCreateBadge(R.id.miChat).apply {
                        number = viewModel.chatUnreadCount
                    }
                }

            } else {
                bottomNavigationView!!.removeBadge(R.id.miChat)
            }

            // кода все обновилось убираем запрет
            permanentLockBottomNavigationViewOnItemSelected = false
            // Both locks are lifted only on a success status; after a failed sync they keep their
            // previous values.
            lockBottomNavigationViewOnItemSelected = false

            // про обновлении выставляем тексты и обновляем сетку со старыми ценами
            pricesFragment?.apply {
                // Guarded by isAdded, so these calls are skipped while the fragment is not
                // attached.
                if (this.isAdded) {
                    (this as PricesFragment).run {
                        updateTopText()
                        updateOldPrices()
                    }
                }
            }

            // при обновлении обновляем заголовки
            homeFragment?.apply {
                if (this.isAdded) {
                    (this as HomeFragment).updateTitles()
                }
            }

            // при обновлении перезагружаем фрагмент с прайсом, если не идет обработка покупки
            if(pricesFragment != null) {
                // A purchase in progress consumes one reload: the flag is reset here, so the
                // following successful sync reloads the prices screen again.
                if (viewModel.processingPurchase) {
                    viewModel.processingPurchase = false
                } else {
                    // Detaching and then reattaching in two separate transactions destroys and
                    // recreates the fragment's view, so the prices are rebuilt from the new data.
                    supportFragmentManager.beginTransaction().detach(pricesFragment!!).commit()
                    supportFragmentManager.beginTransaction().attach(pricesFragment!!).commit()
                }
            }

            // открываем отметку для пользователя если задана
            if (delayedOpenTagId != 0) {
                // Makes group 0 of the menu non-checkable, so no tab shows as selected while the
                // player screen is on top.
                bottomNavigationView!!.menu.setGroupCheckable(0, false, true)
                addPlayerFragment(supportFragmentManager.beginTransaction(), PlayerFragment.newInstance(delayedOpenTagId))
                // Reset so that the player screen opens only once per request.
                delayedOpenTagId = 0
            }
            // открываем историю ставок если просят
            else if (delayedOpenHistoryTab) {
                // The calendar starts from the current moment and only its year and month are
                // replaced, so the day and time are today's. If today is the 31st and the target
                // month has 30 days, the lenient Calendar rolls the date into the next month.
                val cal = Calendar.getInstance().apply {
                    set(Calendar.YEAR, defaultFilteredYear)
                    set(Calendar.MONTH, defaultFilteredMonth)
                }

                // выбираем нужный айтем без срабатывания обработчика выбора
                lockBottomNavigationViewOnItemSelected = true
                // Setting selectedItemId fires the selection listener. The lock is raised just
                // before this, and it is cleared only by a later successful sync.
                bottomNavigationView!!.selectedItemId = R.id.miBetsHistory

                // Opens the history tab inside its own new transaction, using the date built
                // above.
                selectBetsHistoryTab(supportFragmentManager.beginTransaction(), true, cal.time)

                delayedOpenHistoryTab = false
            }

            // когда получены все данные, обновляем все фрагменты
            if (status == SyncStatus.SUCCESS_GOT_ALL) {
                // This runs after the deferred history open above, so that open uses the year and
                // month found by an earlier refresh.
                findDefaultMonthAndYear()
                refreshDataInAllFragments()
            }

            // The explicit comparison with false means only a false value removes the chat item;
            // any other value leaves the menu as it is.
            if (viewModel.chatEnabled == false) {
                bottomNavigationView!!.menu.removeItem(R.id.miChat)
            }
        }
    }

    // обработчик апдейта фак
    private fun handleFaqUpdate(items: ArrayList<FaqQuestion>?) {
        // The items argument is ignored; every FAQ update triggers a full refresh of the FAQ
        // screen.
        refreshFAQFragment()
    }

    private fun handleAppUpdate(update: AppUpdateAvailable) {
        // An OPTIONAL update shows a dismissible dialog at most once per calendar day. A REQUIRED
        // update shows a dialog that cannot be cancelled, on every call.
        if (update == AppUpdateAvailable.OPTIONAL) {
            // будем тревожить пользователя не чаще раза в день
            val lastNotifiedDayOfYear = viewModel.sp.getInt("lastDayWhenNotifiedAboutUpdate", -1)
            // Compares the stored day of the year with today's. For example, if the user was
            // notified on day 45, a later call on day 45 is skipped and a call on day 46 shows the
            // dialog. The same day number in a later year is also skipped.
            if (lastNotifiedDayOfYear != GregorianCalendar.getInstance().get(Calendar.DAY_OF_YEAR)
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Обновление приложения")
                    .setMessage("Рекомендуемо обновление приложения")
                    .setPositiveButton(
                        "Обновить"
                    ) { _, _ ->
                        val appPackageName: String = packageName
                        // Tries the market: scheme first; if no app handles it, the
                        // ActivityNotFoundException is caught and the store's web page is opened
                        // instead.
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }
                    .setNegativeButton(
                        "Напомнить позже"
                    ) { _, _ -> }
                    .show()
                // The day is saved as soon as the dialog is shown, whichever button the user later
                // presses.
                viewModel.sp.edit()
                    .putInt(
                        "lastDayWhenNotifiedAboutUpdate", GregorianCalendar.getInstance()
                            .get(Calendar.DAY_OF_YEAR)
                    )
                    .apply()
            }

        } else if (update == AppUpdateAvailable.REQUIRED) {
            // Back presses and outside taps do not close this dialog. The button still closes it
            // after a tap, and the dialog appears again on the next REQUIRED call.
            AlertDialog.Builder(this)
                .setTitle("Обновление приложения")
                .setMessage("Необходимо обновление приложения")
                .setPositiveButton(
                    "Обновить"
                ) { _, _ ->
                    val appPackageName: String = packageName
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Called when the running activity receives a new intent; a null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        android.util.Log.d("dina", "onNewIntent: pass")
        if (intent != null) {
            processIntent(intent)
        }
    }

    /**
     * One transaction is created here and passed to whichever tab helper runs; this method never
     * commits it.
     */
    private fun processIntent(it: Intent) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // если главный фрагмент уже добавлен, приложение просто возвращается из фона
        val isAppJustResuming = (homeFragment?.isAdded == true)

        // An intent without redirect_to falls through to the plain home selection at the end.
        if (it.hasExtra("redirect_to")) {
            when (it.getStringExtra("redirect_to")) {
                "REDIR_TAG" -> {
                    // если пришли с ссылкой, показываем сетку с игроками, сначала релодаем мейн фрагмент
                    if (isAppJustResuming) {
                        // When the app is resuming, the tab is switched by setting selectedItemId,
                        // which triggers the listener. On a cold start the helper is called
                        // directly with the transaction.
                        bottomNavigationView!!.selectedItemId = R.id.miHome
                    } else {
                        selectHomeTab(fragmentTransaction)
                    }

                    // находим ставку с этим игроком/тикером
                    val playerId = it.getStringExtra("redirect_to_tag_id")!!.toInt()
                    // Looks for the first bet whose tags include the requested id. The extra above
                    // must be present and numeric.
                    val bet = viewModel.bets.firstOrNull { it.tags.any { it.id == playerId } }
                    // ищем сам тэг
                    val tag = viewModel.tags.firstOrNull { it.id == playerId }

                    // если нашли показываем сразу
                    if (tag != null && bet != null) {
                        // The player screen opens at once only when both the tag and a bet that
                        // uses it are already loaded.
                        bottomNavigationView!!.menu.setGroupCheckable(0, false, true)
                        addPlayerFragment(fragmentTransaction, PlayerFragment.newInstance(playerId))
                    }
                    // иначе откроем игрока после синхронизации
                    else if (tag == null) {
                        // The open is deferred only when the tag itself is unknown. If the tag
                        // exists but no bet contains it, nothing opens.
                        delayedOpenTagId = playerId
                    }
                }
                "REDIR_URL" -> {
                    // сначала возвращаемся на мейн
                    if (isAppJustResuming) {
                        bottomNavigationView!!.selectedItemId = R.id.miHome
                    } else {
                        selectHomeTab(fragmentTransaction)
                    }

                    // If no installed app can handle the URL, the failure is only logged and the
                    // user stays on the home tab.
                    val uri: Uri = Uri.parse(it.getStringExtra("redirect_to_url"))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        android.util.Log.d("dina", "Приложение не установлено")
                    }

                }
                "REDIR_FAQ" -> {
                    // если приложение уже запущено, блокируем обработчик выбора пункта меню
                    if (isAppJustResuming) {
                        // The lock is raised only when the app is resuming, and it is cleared
                        // again right after the FAQ helper runs.
                        lockBottomNavigationViewOnItemSelected = true
                    }

                    // если пришли с ссылкой, показываем фрагмент с ответами на вопросы
                    this.bottomNavigationView!!.selectedItemId = R.id.miFaq
                    // The FAQ helper is called whether or not the listener has already reacted to
                    // the selection above.
                    selectFaqTab(fragmentTransaction, true)
                    lockBottomNavigationViewOnItemSelected = false

                }
                "REDIR_TERMS" -> {
                    // если пришли с ссылкой, показываем фрагмент с прайсами
                    // если приложение уже запущено, блокируем обработчик выбора пункта меню
                    if (isAppJustResuming) {
                        // Unlike the FAQ and chat branches, this branch leaves the lock raised;
                        // the next successful sync clears it.
                        lockBottomNavigationViewOnItemSelected = true
                    }
                    this.bottomNavigationView!!.selectedItemId = R.id.miPrices
                    selectPricesTab(fragmentTransaction, true)
                }
                "REDIR_HISTORY" -> {
                    // если пришли с ссылкой, показываем фрагмент с историей ставок
                    // но сначала подсвечиваем главный тап
                    selectHomeTab(fragmentTransaction)
                    // и ждем возможных обновлений
                    delayedOpenHistoryTab = true
                }
                "REDIR_CHAT" -> {
                    // если пришли с ссылкой, показываем фрагмент с чатом
                    if (isAppJustResuming) {
                        // Same lock pattern as the FAQ branch: raised only when resuming and
                        // cleared after the chat helper runs.
                        lockBottomNavigationViewOnItemSelected = true
                    }
                    this.bottomNavigationView!!.selectedItemId = R.id.miChat
                    selectChatTab(fragmentTransaction, true)
                    lockBottomNavigationViewOnItemSelected = false

                }
                else -> {
                    // Any unknown redirect_to value behaves like an intent without a redirect.
                    if (isAppJustResuming) {
                        bottomNavigationView!!.selectedItemId = R.id.miHome
                    } else {
                        selectHomeTab(fragmentTransaction)
                    }
                }
            }
            // если указан ид сообщения то аналитика и фиксируем че открыл пользователь
            val notification_id = it.getIntExtra("fcm_msg_id", 0)
            // A value of 0 means the extra is absent. Each id is appended to a comma-separated
            // string, so "" becomes "17", and "17" later becomes "17,42".
            if (notification_id != 0) {
                // Reads the defaultSP preferences file directly, not through viewModel.sp.
                val sp = getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
                var fcmData = sp.getString("open fcm count", "")
                if(fcmData != ""){
                    fcmData += ","
                }
                fcmData += notification_id
                sp.edit().putString("open fcm count", fcmData).apply()
            }
        } else {
            if (isAppJustResuming) {
                bottomNavigationView!!.selectedItemId = R.id.miHome
            } else {
                selectHomeTab(fragmentTransaction)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // проверяем премиум
        SaveSettings(this).loadPremiumInfo()


        // тронем сервак
        viewModel.syncDataWithServer()
        // The && checks run in order, so the !! on billingClient is reached only after the null
        // check has passed.
        if (viewModel.googlePlayBillingEnabled && viewModel.billingClient != null && viewModel.billingClient!!.isReady) {
            viewModel.queryPurchases()
        }

        // если при онресуме фрагмент с чатом видно, с него всеравно получим актуальное время работы
        chatFragment?.apply {
            // Only a chat screen that is currently visible refreshes its working hours.
            if (this.isVisible) {
                (this as ChatFragment).refreshWorkingHours()
            }
        }

        // при возврате в приложение можем показать тосты
        shouldShowToast = true
    }

    /**
     * The drawer is locked closed on every start, so a swipe cannot open it.
     */
    override fun onStart() {
        super.onStart()
        // блокируем выезд дровера
        dlFilters!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught so that onPause still goes on to clear the toast
        // flag.
        try {
            isDataUpdateReceiverRegistered = false
            this.unregisterReceiver(dataUpdateReceiver)
        } catch (e: IllegalArgumentException) {
            // приемник мог быть не зарегистрирован
        }

        // shouldShowToast is cleared in both onPause and onStop.
        shouldShowToast = false
    }

    override fun onStop() {
        super.onStop()
        shouldShowToast = false
    }

    /*
     * Hosts the app's main screen: a bottom navigation bar switches between the home, bets history,
     * prices, FAQ, chat and player fragments, and an end-side filters drawer serves the history list.
     * Fragment references are kept as fields and checked for visibility. That check drives the options
     * menu, the Back chain and where closing the player or chat screen returns to. Filter choices live
     * in activity fields, so they go into the saved state bundle and decide whether Back resets
     * filters. Back handling and state saving dereference bottomNavigationView and filtersBody with
     * !!, so both must be set before either runs.
     */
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
            (pricesFragment as PricesFragment).cameFromBuyActionOnHomePage = false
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
            (betsHistoryFragment as BetsHistoryFragment).cameFromHomeGoToMonth = null
            (betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredFree =
                false
            (betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredPaid =
                false
            (betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredAll =
                false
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
            pointer(TourPointerSetup(this@MainActivity))
            toolTip(TourGuideToolTipConfig(this@MainActivity, enterAnimation, exitAnimation))
            overlay(TourGuideOverlayConfig(enterAnimation, exitAnimation))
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

    /*
     * Pushes view-model data into the home, player, history and FAQ fragments that the activity holds,
     * and forwards interface callbacks to them by casting each stored fragment to its concrete type.
     * refreshDataInAllFragments first rebuilds the filters drawer, then refreshes only the fragments
     * that are currently added. The home refresh builds a list of months that ends at a filtered
     * month, then passes statistics and three bet lists to the home fragment.
     */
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
        // fails outward. A receiver already registered is registered once only, as the system does.
        try {
            if (!isDataUpdateReceiverRegistered) registerReceiver(dataUpdateReceiver, intentFilter)
            isDataUpdateReceiverRegistered = true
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
            filteredMonth = Calendar.DECEMBER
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

    /*
     * Filters the shared bet list from viewModel with the settings held in this activity's fields and
     * feeds the results to the history and player fragments. refreshHistoryFragmentData applies every
     * drawer filter and sorts the result. It then passes the bets to the history fragment and updates
     * its stats and not-found label. When the filter drawer view exists, it also rebuilds the header
     * summary, the found counter and the reset, close and accept buttons. refreshPlayerFragmentData
     * does the same for bets carrying the selected tag. The fragment and view fields must be assigned
     * before either refresh runs, because they are cast or dereferenced with !!.
     */
    fun refreshHistoryFragmentData() {

        val filteredBets = ArrayList<Bet>()

        // Each clause passes when its filter is off, so a bet must satisfy every active filter.
        // For example, year 2023 with month 0 keeps only bets whose eventDate falls in January
        // 2023 in the device time zone. A bet with a null outcome passes only when the outcome
        // filter is off.
        filteredBets.addAll(
            viewModel.bets.filter { b ->
                (
                        (filteredByPaidOrFree == -1) || (filteredByPaidOrFree == 1 && !b.isFree) || (filteredByPaidOrFree == 0 && b.isFree)
                        )
                        &&
                        (
                                (filteredFactorLargerOrSmaller2p0 == -1) || (
                                        b.factor != null &&
                                                (
                                                        (filteredFactorLargerOrSmaller2p0 == 1 && b.factor!! > 2) || (filteredFactorLargerOrSmaller2p0 == 0 && b.factor!! < 2)
                                                        )
                                        )
                                )
                        &&
                        (
                                filteredByCategoriesIds.isEmpty() || filteredByCategoriesIds.size == viewModel.kindsOfSport.size || filteredByCategoriesIds.contains(
                                    b.sportsId
                                )
                                )
                        &&
                        (
                                filteredByTypesIds.isEmpty() || filteredByTypesIds.size == viewModel.betTypes.size || filteredByTypesIds.contains(
                                    b.typeId
                                )
                                )
                        &&
                        (
                                filteredByYear == -1 ||
                                        (
                                                GregorianCalendar.getInstance()
                                                    .apply { time = b.eventDate }.get(
                                                        Calendar.YEAR
                                                    ) == filteredByYear
                                                        &&
                                                        (
                                                                filteredByMonth == -1 || GregorianCalendar.getInstance()
                                                                    .apply { time = b.eventDate }
                                                                    .get(Calendar.MONTH) == filteredByMonth
                                                                )
                                        )
                                    )
                        && (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3 || (b.outcome != null && filteredByOutcome.contains(b.outcome)))

            }
        )

        // Sorting is skipped for zero or one bet since the order cannot change.
        if (filteredBets.size > 1) {
            filteredBets.sortWith(BetOutcomeComparator())
        }

        (betsHistoryFragment as BetsHistoryFragment).initAdapter(
            filteredBets,
            viewModel.teams
        )
        // Stats are computed from every filtered bet, including unsettled ones, unlike the player
        // refresh.
        refreshHistoryStats(Utils.getStats(filteredBets))
        showHistoryFragmentBetsNotFoundLabel(filteredBets.isEmpty())

        // The summary and buttons are updated only while the filter drawer body has been inflated;
        // the fragment and stats are refreshed regardless.
        if (::filtersBody.isInitialized) filtersBody.let {

            // Only settled bets (non-null outcome) are counted, so the number can be lower than
            // the list shown.
            var tvFilterSubstextText =
                "найдено: ${filteredBets.filter { bet -> bet.outcome != null }.size}"
            // True when every filter other than year and month is off; id or outcome lists that
            // select everything count as off.
            val noFiltersSetExceptYearAndMonth =
                filteredByPaidOrFree == -1 && (filteredByCategoriesIds.isEmpty() || filteredByCategoriesIds.size == viewModel.kindsOfSport.size) && (filteredByTypesIds.isEmpty() || filteredByTypesIds.size == viewModel.betTypes.size) && (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3) && filteredFactorLargerOrSmaller2p0 == -1


            // This is the fully unfiltered state: the header summary is hidden and the counter bar
            // stretches to full width.
            if (noFiltersSetExceptYearAndMonth && filteredByYear == -1 && filteredByMonth == -1) {

                it.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
                it.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
                it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

                tvFilterSubstextText = "Всё время"
                tvFilterText!!.text = "Фильтр"
                flHeaderFiltersListContainer!!.visibility = View.GONE
                flDivider2!!.visibility = View.GONE


                (tvFilterBarFound!!.layoutParams as LinearLayout.LayoutParams).width =
                    ViewGroup.LayoutParams.MATCH_PARENT


                // Changes made since opening still offer reset and accept, so the user can confirm
                // the move back to no filtering.
                if (wereAnyChangesInFiltersDrawerSinceOpen) {
                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buClose).visibility = View.GONE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE
                }

            } else {

                flHeaderFiltersListContainer!!.visibility = View.VISIBLE
                flDivider2!!.visibility = View.VISIBLE


                (tvFilterBarFound!!.layoutParams as LinearLayout.LayoutParams).width =
                    ViewGroup.LayoutParams.WRAP_CONTENT

                // Close replaces reset and accept only when the filters sit exactly on the default
                // year and month, with nothing else set and no edits since the drawer opened.
                if (
                    noFiltersSetExceptYearAndMonth
                    &&
                    filteredByYear == defaultFilteredYear
                    &&
                    filteredByMonth == defaultFilteredMonth
                    &&
                    !wereAnyChangesInFiltersDrawerSinceOpen
                ) {
                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
                    it.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE


                } else {


                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buClose).visibility = View.GONE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE

                }

                // The length check below adds a separator only once some part is already present.
                var text = ""
                val delim =
                    ","
                if (filteredByMonth != -1) {
                    if (text.length > 1) text += delim + " "
                    text += this.resources.getStringArray(R.array.months_ru)[filteredByMonth]
                }


                if (filteredByYear != -1) {

                    // With month 2 and year 2023, the month name is followed by a comma and 2023.
                    // With no month, the year gets the year suffix and starts after a single
                    // space.
                    if (text.length > 1 && filteredByMonth != -1) text += delim + " " else text += " "
                    text += filteredByYear
                    if (filteredByMonth == -1) text += " год"
                }


                if (filteredByCategoriesIds.isNotEmpty() && filteredByCategoriesIds.size != viewModel.kindsOfSport.size) {
                    for (cat in filteredByCategoriesIds) {
                        if (text.length > 1) text += delim + " "
                        // The !! throws if a stored category id is missing from kindsOfSport.
                        text += viewModel.kindsOfSport.firstOrNull { kindOfSports -> kindOfSports.id == cat }!!.title
                    }
                }


                if (filteredByOutcome.isNotEmpty() && filteredByOutcome.size != 3) {
                    for (oc in filteredByOutcome) {
                        if (text.length > 1) text += delim + " "
                        // Any outcome other than WON or LOST gets the third label.
                        text += when (oc) {
                            BetOutcome.WON -> "Выигрыши"
                            BetOutcome.LOST -> "Проигрыши"
                            else -> "Возвраты"
                        }
                    }
                }

                if (filteredFactorLargerOrSmaller2p0 != -1) {
                    if (text.length > 1) text += delim + " "
                    text += if (filteredFactorLargerOrSmaller2p0 == 1) "кф выше 2,0" else "кф меньше 2,0"
                }

                if (filteredByPaidOrFree != -1) {
                    if (text.length > 1) text += delim + " "
                    text += if (filteredByPaidOrFree == 1) "Платные" else "Бесплатные"
                }

                if (filteredByTypesIds.isNotEmpty() && filteredByTypesIds.size != viewModel.betTypes.size) {
                    for (type in filteredByTypesIds) {
                        if (text.length > 1) text += delim + " "
                        // The !! throws if a stored type id is missing from betTypes.
                        text += viewModel.betTypes.firstOrNull { betType -> betType.id == type }!!.title
                    }
                }
                tvHeaderFilters!!.text = text.toLowerCase()
                // Selecting the TextView lets a marquee-ellipsized label scroll a long summary.
                tvHeaderFilters!!.isSelected = true
            }
            // The same counter text goes to both the drawer subtitle and the filter bar.
            it.findViewById<TextView>(R.id.tvFilterSubtext).text = tvFilterSubstextText
            tvFilterBarFound!!.text = tvFilterSubstextText
        } //filters drawer body found ?
    }

    fun refreshPlayerFragmentData() {

        val filteredBets = ArrayList<Bet>()

        // A bet is kept when any of its tags has the currently selected tag id.
        filteredBets.addAll(viewModel.bets.filter { bet ->
            bet.tags.any { tag ->
                tag.id == viewModel.currentSelectedTagId
            }
        })
        // Stats use only settled bets, while the adapter still receives unsettled ones.
        val betsForStats = filteredBets.filter { bet ->
            bet.outcome != null
        }
        (playerFragment as PlayerFragment).initAdapter(filteredBets, viewModel.teams)
        refreshPlayersStats(Utils.getStats(ArrayList(betsForStats)))
        showPlayersFragmentBetsNotFoundLabel(filteredBets.isEmpty())
    }

    fun setupBottomNavigationView() {

        // The listener's Boolean result, taken from onItemSelectedListener, decides whether
        // the tapped item is shown as selected.
        bottomNavigationView!!.setOnItemSelectedListener(onItemSelectedListener)
    }

    /*
     * Hosts a bottom-navigation shell that swaps tab screens inside the flContainer view. Each tab
     * fragment is created once, kept in a field and reused. Every select method hides the other tabs,
     * removes any player fragment, shows the target if it is already added or adds it with a tag, then
     * commits the caller's transaction. The item-selected listener clears leftover "came from" flags
     * and routes user taps to these methods. selectFaqTab and selectChatTab also set the menu
     * selection themselves, so callers must pass a fresh, uncommitted transaction to each call.
     */
    /**
     * Every branch returns true, which lets the navigation bar show the item as selected.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener {

        // Runs before the lock checks, so item checking in group 0 is re-enabled (one item at a
        // time) even for skipped selections.
        this@MainActivity.bottomNavigationView!!.menu.setGroupCheckable(0, true, true)
        if (this@MainActivity.permanentLockBottomNavigationViewOnItemSelected) {
            return@OnItemSelectedListener true
        }
        // A one-time lock skips the selection made programmatically by selectFaqTab / selectChatTab
        if (this@MainActivity.lockBottomNavigationViewOnItemSelected) {
            this@MainActivity.lockBottomNavigationViewOnItemSelected = false
            return@OnItemSelectedListener true
        }
        // A single transaction per tap, which the chosen select method commits.
        val ft = supportFragmentManager.beginTransaction()
        when (it.itemId) {
            R.id.miHome -> {
                selectHomeTab(ft)
            }
            R.id.miBetsHistory -> {
                // A plain tap carries no month or filter, so flags left by an earlier programmatic
                // open are reset; the default arguments below write the same null and false
                // values.
                if (this.betsHistoryFragment != null) {
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromHomeGoToMonth = null
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredFree = false
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredPaid = false
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredAll = false
                }
                selectBetsHistoryTab(ft)
            }
            R.id.miPrices -> {
                // Drops the buy-action context so Prices behaves as if opened by a normal tap.
                if (this.pricesFragment != null) {
                    (this.pricesFragment as PricesFragment).cameFromBuyActionOnHomePage = false
                }
                selectPricesTab(ft)
            }
            R.id.miFaq -> {
                // Resets the Prices-origin flag before selectFaqTab runs.
                if (this.faqFragment != null) {
                    (this.faqFragment as FaqFragment).cameFromPrices = false
                }
                selectFaqTab(ft)
            }
            R.id.miChat -> {
                selectChatTab(ft)
            }
        }
        return@OnItemSelectedListener true
    }

    fun selectHomeTab(t: FragmentTransaction) {
        lastTappedMenuItemId = R.id.miHome
        if (this.homeFragment == null) {
            this.homeFragment = HomeFragment.newInstance()
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        // Adding a fragment that is already added would throw IllegalStateException, so isAdded
        // picks show or add.
        if (this.homeFragment!!.isAdded) {
            t.show(this.homeFragment!!)
        } else {
            t.add(R.id.flContainer, this.homeFragment!!, "home fragment")
        }
        // A committed transaction cannot be committed again, which is why each select call needs
        // its own transaction.
        t.commit()
    }
    /**
     * The optional arguments record where the history screen was opened from, such as a month
     * chosen on Home or one of three filtered views. For example, selectBetsHistoryTab(ft, true,
     * cameFromGoToHistoryFilteredPaid = true) plays the slide animations, sets Paid to true, sets
     * the other two flags to false, sets the month to null and expands the filters.
     */
    fun selectBetsHistoryTab(t: FragmentTransaction, shouldAnimate: Boolean = false, cameFromHomeGoToMonth: Date? = null, cameFromGoToHistoryFilteredFree: Boolean = false, cameFromGoToHistoryFilteredPaid: Boolean = false, cameFromGoToHistoryFilteredAll: Boolean = false) {
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miBetsHistory
        if (this.betsHistoryFragment == null) {
            this.betsHistoryFragment = BetsHistoryFragment.newInstance()
        }
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromHomeGoToMonth = cameFromHomeGoToMonth
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredFree = cameFromGoToHistoryFilteredFree
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredPaid = cameFromGoToHistoryFilteredPaid
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredAll = cameFromGoToHistoryFilteredAll
        // collapsingFilters is null until the fragment has built its view, so on a first open only
        // the flags are set here.
        if ((this.betsHistoryFragment as BetsHistoryFragment).collapsingFilters != null) {
            // The filters bar is expanded only when some origin is given; a plain open leaves it
            // as it was.
            if (cameFromGoToHistoryFilteredFree || cameFromGoToHistoryFilteredPaid || cameFromGoToHistoryFilteredAll || cameFromHomeGoToMonth != null) {
                (this.betsHistoryFragment as BetsHistoryFragment).collapsingFilters!!.setExpanded(true)
            }
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.betsHistoryFragment!!.isAdded) {
            t.show(this.betsHistoryFragment!!)
        } else {
            t.add(R.id.flContainer, this.betsHistoryFragment!!, "bets history fragment")
        }
        t.commit()
    }

    /**
     * The viewModel.faq value is read only when the fragment is first created, while
     * cameFromBuyAction is written on every call.
     */
    fun selectPricesTab(t: FragmentTransaction, shouldAnimate: Boolean = false, cameFromBuyAction: Boolean = false) {
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miPrices
        if (this.pricesFragment == null) {
            this.pricesFragment = PricesFragment.newInstance(viewModel.faq)
        }
        (this.pricesFragment as PricesFragment).cameFromBuyActionOnHomePage = cameFromBuyAction

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.pricesFragment!!.isAdded) {
            t.show(this.pricesFragment!!)
        } else {
            t.add(R.id.flContainer, this.pricesFragment!!, "prices fragment")
        }
        t.commit()
    }
    /**
     * If the fragment exists, it is told the question index, notified through didComeFromPrices,
     * and its adapter, which must be non-null, expands only that question. The default of -1 is
     * passed through unchanged, and viewModel.faq!! throws if it is null on first creation.
     */
    fun selectFaqTab(t: FragmentTransaction, shouldAnimate: Boolean = false, questionToExpand: Int = -1) {
        // Raised before the setter, so the listener callback it triggers is consumed instead of
        // opening a second transaction.
        lockBottomNavigationViewOnItemSelected = true
        bottomNavigationView!!.selectedItemId = R.id.miFaq
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miFaq
        if (this.faqFragment == null) {
            this.faqFragment = FaqFragment.newInstance(viewModel.faq!!, questionToExpand)
        } else {
            (this.faqFragment as FaqFragment).questionToExpand = questionToExpand
            (this.faqFragment as FaqFragment).didComeFromPrices()
            (this.faqFragment as FaqFragment).adapter!!.expandOnlyOneQuestion(questionToExpand)
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.faqFragment!!.isAdded) {
            t.show(this.faqFragment!!)
        } else {
            t.add(R.id.flContainer, this.faqFragment!!, "faq fragment")
        }
        t.commit()
    }

    /**
     * Overlays a new player screen with the slide animations, keeping the hidden tabs cached
     * underneath.
     */
    fun addPlayerFragment(t: FragmentTransaction, newPlayerFragment: PlayerFragment) {
        t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        // Only a visible previous player is removed before the new one is added.
        if (this.playerFragment != null && this.playerFragment!!.isVisible) {
            t.remove(this.playerFragment!!)
        }

        t.add(R.id.flContainer, newPlayerFragment, "players fragment")
        t.commit()
        // Stored after the commit so the next tab switch removes this instance.
        this.playerFragment = newPlayerFragment
    }

    /**
     * Follows the selectFaqTab pattern: it syncs the bottom bar under the one-shot lock, then
     * swaps in the cached or new chat fragment.
     */
    fun selectChatTab(t: FragmentTransaction, shouldAnimate: Boolean = false) {
        lockBottomNavigationViewOnItemSelected = true
        bottomNavigationView!!.selectedItemId = R.id.miChat
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miChat
        if (this.chatFragment == null) {
            this.chatFragment = ChatFragment.newInstance()
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }

        if (this.chatFragment!!.isAdded) {
            t.show(this.chatFragment!!)
        } else {
            t.add(R.id.flContainer, this.chatFragment!!, "chat fragment")
        }
        t.commit()
    }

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
    fun refreshFiltersDrawerAccordingToSenderDemands() {

        // A null cbLarger2p0 is taken to mean the drawer widgets are not bound yet. After this
        // check, every other widget is dereferenced with !!.
        if (!::cbLarger2p0.isInitialized) return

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

    /**
     * Every filter change sets the flag and reloads history, even if the value ends up back where
     * it started.
     */
    fun onFiltersChanged() {
        wereAnyChangesInFiltersDrawerSinceOpen = true
        refreshHistoryFragmentData()
    }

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

        // InstallReferrerListener tracks the referrer and stores the checked flag on an OK answer.
        referrerClient.startConnection(InstallReferrerListener(referrerClient, this))
    }

    fun trackInstallReferrer(referrerUrl: String) {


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

    /*
     * Hosts the filters drawer for the bets history and keeps the current filter choices in plain
     * fields that the drawer's checkboxes and spinners mirror. initialFiltersDrawerSetup wires the
     * drawer buttons, and it needs dlFilters, the checkbox fields, the listener fields and the
     * spinners assigned first, since every use goes through a non-null assertion. The reset button
     * detaches checkbox listeners, unchecks everything, reattaches the listeners, restores the filter
     * fields and the default year and month, moves the spinners under lock flags and then refreshes
     * the history fragment. resetFiltersDrawerButtons reads the same filter fields to decide which of
     * the close, accept and reset buttons to show.
     */
    /**
     * Chooses the visible buttons from the stored filters alone. A list holding every option
     * counts as unfiltered: if all sport categories are ticked, filteredByCategoriesIds.size
     * equals kindsOfSport.size, which is treated like an empty list. Both "untouched"
     * branches show only Close; any other state shows Reset and Accept.
     */
    fun resetFiltersDrawerButtons() {

        /*
         ***  START BY CHECKING IF ANY FILTERS EXCEPT YEAR/MONTH ARE LEFT FILLED
         */
        val noFiltersSetExceptYearAndMonth: Boolean = filteredByPaidOrFree == -1 &&
                (filteredByCategoriesIds.isEmpty() ||
                        filteredByCategoriesIds.size == viewModel.kindsOfSport.size) &&
                (filteredByTypesIds.isEmpty() ||
                        filteredByTypesIds.size == viewModel.betTypes.size) &&
                (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3) &&
                filteredFactorLargerOrSmaller2p0 == -1

        // Year and month of -1 mean no date filter at all. Any change since the drawer opened
        // forces the third branch, even when the values have returned to their defaults.
        if (noFiltersSetExceptYearAndMonth && filteredByYear == -1 && filteredByMonth == -1 &&
            !wereAnyChangesInFiltersDrawerSinceOpen
        ) {

            /*
             * THIS MEANS NO FILTERS WERE TURNED ON ***
             * SO LEAVE CLOSE BUTTON ONLY ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

        } else if (
            noFiltersSetExceptYearAndMonth && filteredByYear == defaultFilteredYear &&
            filteredByMonth == defaultFilteredMonth &&
            !wereAnyChangesInFiltersDrawerSinceOpen
        ) {

            /*
             * THIS MEANS YEAR/MONTH ARE STILL THE DEFAULT ONES ***
             * AND NO OTHER FILTERS ARE SET ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

        } else {

            /*
             * FILTERS WERE TOUCHED IN ANY WAY ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE
        }
    }

    /**
     * The final findDefaultMonthAndYear call runs after the listeners are wired, so the reset
     * handler reads defaultFilteredYear and defaultFilteredMonth only when clicked, not at setup
     * time.
     */
    private fun initialFiltersDrawerSetup() {

        val filtersDrawer = dlFilters!!

        // The toggle is only added as a drawer listener here; no other code in this class holds
        // it.
        filtersDrawer.addDrawerListener(
            ActionBarDrawerToggle(
                this,
                filtersDrawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
        )

        val nvFilters = filtersDrawer.findViewById<NavigationView>(R.id.nvFilters)
        filtersHeader = nvFilters.getHeaderView(0)
        filtersBody = filtersDrawer.findViewById<View>(R.id.nvFilters)  // View containing all widgets

        // Makes the won/lost/return outcome row visible in this drawer.
        filtersBody!!.findViewById<LinearLayout>(R.id.llFiltersWonLost).visibility = View.VISIBLE

        with(filtersBody!!) {

            findViewById<Button>(R.id.buClose).setOnClickListener { filtersDrawer.closeDrawer(Gravity.END) }

            // Closes the drawer and marks the filters as changed by the user; the safe cast makes
            // this a no-op when the fragment is null.
            findViewById<Button>(R.id.buAcceptFilter).setOnClickListener {

                filtersDrawer.closeDrawer(Gravity.END)
                (betsHistoryFragment as BetsHistoryFragment?)?.didUserManuallyChangeFilters = true
            }


            // The flag on the fragment is cleared before the checkboxes change, so nothing that
            // runs during the reset sees it still set.
            findViewById<Button>(R.id.buResetFilters).setOnClickListener {


                /*
                 * RESET FILTERS ***FIRST****
                 */
                (betsHistoryFragment as BetsHistoryFragment?)?.didUserManuallyChangeFilters =
                    false

                /*
                 * SWITCH OFF LISTENERS BEFORE RESETTING CHECKBOXES ***
                 * OTHERWISE THEIR CALLBACKS FIRE ***
                 */

                cbLarger2p0!!.setOnCheckedChangeListener(null)
                cbSmaller2p0!!.setOnCheckedChangeListener(null)
                cbFree!!.setOnCheckedChangeListener(null)
                cbPaid!!.setOnCheckedChangeListener(null)
                cbWon!!.setOnCheckedChangeListener(null)
                cbLost!!.setOnCheckedChangeListener(null)
                cbReturn!!.setOnCheckedChangeListener(null)

                cbLarger2p0!!.isChecked = false
                cbSmaller2p0!!.isChecked = false
                cbFree!!.isChecked = false
                cbPaid!!.isChecked = false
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

                // Each sport id is also the view id of its checkbox, so the checkbox is found
                // directly by that id.
                for (cat in viewModel.kindsOfSport) {

                    val c = llCategories!!.findViewById<CheckBox>(cat.id)

                    c.setOnCheckedChangeListener(null)
                    c.isChecked = false
                    c.setOnCheckedChangeListener(onCheckedChangeListenerCategory)
                }

                // The same id scheme applies to bet types inside the grid layout.
                for (type in viewModel.betTypes) {

                    val t = glTypes!!.findViewById<CheckBox>(type.id)

                    t.setOnCheckedChangeListener(null)
                    t.isChecked = false
                    t.setOnCheckedChangeListener(onCheckedChangeListenerType)
                }

                /*
                 * ACTUAL FILTERS RESETTING (CATEGORIES/FREE/PAID/ETC)
                 * (YEAR/MONTH SWITCHES MEANS JUST SCROLLING)                 */

                filteredByCategoriesIds.clear()
                filteredByTypesIds.clear()
                // The -1 values here are what the first checks in resetFiltersDrawerButtons
                // expect.
                filteredByPaidOrFree = -1
                filteredByOutcome.clear()
                // Year and month are restored to their defaults, not cleared, because switching
                // them only scrolls the history.
                filteredByYear = defaultFilteredYear
                filteredByMonth = defaultFilteredMonth
                filteredFactorLargerOrSmaller2p0 = -1

                // filteredByYear already equals defaultFilteredYear here. With -1 the first
                // spinner entry is chosen; otherwise the year's string is looked up, so a default
                // year at index 2 of availableYears gives position 2.
                val yearsPos = if (filteredByYear == -1) 0 else
                    viewModel.availableYears.indexOf(defaultFilteredYear.toString())

                // The lock is raised only when the position really changes, just before the
                // programmatic setSelection.
                if (spinnerYears!!.selectedItemPosition != yearsPos) {

                    // year switching
                    spinnerYearsItemSelectedListenerLock = true
                    spinnerYears!!.setSelection(yearsPos)
                }

                // Month positions are shifted by one because position 0 is what a -1 month
                // selects. If the default month is at index 2 in that year's month list, the
                // spinner goes to position 3. The !! throws when availableMonths has no entry
                // for filteredByYear.
                val monthsPos = if (defaultFilteredMonth == -1) 0 else
                    viewModel.availableMonths[filteredByYear]!!.indexOf(defaultFilteredMonth) + 1

                if (spinnerMonths!!.selectedItemPosition != monthsPos) {

                    spinnerMonthsItemSelectedListenerLock = true
                    spinnerMonths!!.setSelection(monthsPos)
                }

                // Runs only after every filter field and spinner is set, so the refresh sees the
                // restored state.
                refreshHistoryFragmentData()

                // Cleared last, so a later button check can show Close alone again.
                wereAnyChangesInFiltersDrawerSinceOpen = false

            }
        }

        // Runs only while defaultFilteredMonth is -1.
        if (defaultFilteredMonth == -1) findDefaultMonthAndYear()
    }

    /*
     * Builds and wires the filter drawer for the bet history list. It finds the spinners and
     * checkboxes inside filtersBody, fills year and month spinners and the category and type checkbox
     * lists from viewModel, and installs listeners. Each listener writes the user's choice into a
     * shared filter field, then calls onFiltersChanged. The filter
     * fields outlive each rebuild, so a later call to setupFiltersDrawer restores the earlier year and
     * month selection. filtersBody and both id lists must be set before the drawer is built or a
     * checkbox is toggled.
     */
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

        filtersYearsAdapter = FilterYearAdapter(
            this,
            viewModel.availableYears)

        // The months adapter needs a year key; for example, filteredByYear 2021 uses
        // availableMonths[2021].
        if (filteredByYear!=-1){
            filtersMonthsAdapter = FilterMonthAdapter(this, viewModel.availableMonths[filteredByYear]!!)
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
                    val year = viewModel.availableYears[position].toInt()
                    // A new year resets the month filter; the year already set (a jump to one of
                    // its months, or a repeated callback) keeps its month.
                    if (year != filteredByYear) filteredByMonth = -1
                    filteredByYear = year
                    val monthPosition = if (filteredByMonth == -1) 0 else
                        viewModel.availableMonths[filteredByYear]!!.indexOf(filteredByMonth) + 1
                    if (spinnerMonths.selectedItemPosition!=monthPosition) {
                        // The lock keeps this selection from firing the months listener,
                        // so one year change leads to a single onFiltersChanged.
                        spinnerMonthsItemSelectedListenerLock = true
                        spinnerMonths.setSelection(monthPosition)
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


        // Each toggle adds or removes that box's outcome in filteredByOutcome, the list the
        // history filter reads, so none checked leaves it empty.
        onCheckedChangeListenerWonLostReturn = CompoundButton.OnCheckedChangeListener{ p0, p1 ->

                onFilterCheckChanged(p0, p1)

        }
        // All three boxes share one listener because onFilterCheckChanged tells them apart by id.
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

    /*
     * Holds the bet-list filter state (chosen outcomes, year and month) and handles data-update
     * broadcasts. findDefaultMonthAndYear picks the starting year and month from viewModel.bets, and
     * checkbox changes pass through onFilterCheckChanged to onFiltersChanged. DataUpdateReceiver
     * removes deleted bets, asks for a server sync, or raises the chat badge, then refreshes fragments
     * only after a deletion.
     */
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
