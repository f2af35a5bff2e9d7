/*
 * Hosts the bottom-navigation screen and keeps its fragments in step with server sync results,
 * app-update notices and incoming intents. processIntent reads the redirect_to extra and switches
 * tab at once, or stores the request in delayedOpenTagId or delayedOpenHistoryTab.
 * handleSyncStatus then acts on each SyncStatus: it sets the refresh spinners and the chat badge,
 * clears both navigation lock flags, and opens any deferred player or history screen. The
 * lifecycle methods start a sync and a purchase query on resume, lock the filter drawer closed,
 * and keep shouldShowToast true only between onResume and onPause or onStop.
 */
package com.velromex

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.ChatFragment
import com.velromex.fragments.HomeFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.fragments.PricesFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.enums.AppUpdateAvailable
import com.velromex.model.enums.SyncStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

class MainActivity : AppCompatActivity(),
    ShowOrHideScrollToBetsInterface, MonthsViewPagerInterface {

    /**
     * Each fragment reference stays null until it is assigned, and every use checks it with ?.
     * first. The code then casts it to its concrete class, so a fragment of another type stored
     * here would throw ClassCastException.
     */
    private var betsHistoryFragment: Fragment? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var chatFragment: Fragment? = null
    /**
     * Set by the REDIR_HISTORY redirect, consumed by the next successful sync and then reset.
     */
    private var delayedOpenHistoryTab = false
    /**
     * 0 means no player is waiting to be opened. Any other value is a tag id that the next
     * successful sync opens before resetting it to 0. A pending tag takes precedence over a
     * pending history tab.
     */
    private var delayedOpenTagId = 0
    private var dlFilters: DrawerLayout? = null
    private var homeFragment: Fragment? = null
    /**
     * Raised before selectedItemId is changed from code, so that a programmatic selection can be
     * told apart from a user tap. Some redirect branches clear it right away, and every successful
     * sync clears it.
     */
    private var lockBottomNavigationViewOnItemSelected = false
    private var permanentLockBottomNavigationViewOnItemSelected = false
    private var pricesFragment: Fragment? = null
    /**
     * True only from onResume until the next onPause or onStop.
     */
    private var shouldShowToast = false
    /**
     * Unregistered in onPause; it is never registered in this class.
     */
    private var dataUpdateReceiver: DataUpdateReceiver? = null
    /**
     * defaultFilteredYear and defaultFilteredMonth go straight into Calendar.YEAR and
     * Calendar.MONTH, so the month is zero-based: a value of 0 means January.
     */
    private var defaultFilteredYear = 0
    private var defaultFilteredMonth = 0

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
    private fun handleFaqUpdate(items: ArrayList<Any?>?) {
        // The items argument is ignored; every FAQ update triggers a full refresh of the FAQ
        // screen.
        refreshFAQFragment()
    }

    private fun handleAppUpdate(update: AppUpdateAvailable) {
        // An OPTIONAL update shows a dismissible dialog at most once per calendar day. A REQUIRED
        // update shows a dialog that cannot be cancelled, on every call.
        if (update == AppUpdateAvailable.OPTIONAL) {
            // будем тревожить пользователя не чаще раза в день
            val lastUpdateVersionNum = viewModel.sp.getInt("lastDayWhenNotifiedAboutUpdate", -1)
            // Compares the stored day of the year with today's. For example, if the user was
            // notified on day 45, a later call on day 45 is skipped and a call on day 46 shows the
            // dialog. The same day number in a later year is also skipped.
            if (lastUpdateVersionNum != GregorianCalendar.getInstance().get(Calendar.DAY_OF_YEAR)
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

}
