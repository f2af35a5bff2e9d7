/*
 * Holds the app's shared screen state and runs its two network flows: syncing betting content with
 * the server, and granting premium access bought through Google Play Billing or entered as a code.
 * On creation it loads cached tags, sports, FAQ, teams, bet types and bets on the IO dispatcher,
 * then posts results through LiveData from main-thread coroutines. Server replies come back
 * through onDataGotten, onPremiumCodeReset and PremiumHttpReqAsyncTask.onProgressUpdate, which
 * parse the JSON and pass it to top-level helpers that take this view model. The billing path
 * builds the client, connects, queries product details and existing purchases, sends each
 * unacknowledged purchase to verifyPurchase, and after the server accepts it calls
 * acknowledgePurchase.
 */
package com.velromex

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.velromex.model.Bet
import com.velromex.model.BetType
import com.velromex.model.FaqQuestion
import com.velromex.model.HomePageInfo
import com.velromex.model.KindOfSport
import com.velromex.model.Tag
import com.velromex.model.Team
import com.velromex.model.db.AppDatabase
import com.velromex.model.db.BetDbEntity
import com.velromex.model.enums.AppUpdateAvailable
import com.velromex.model.enums.BetOutcome
import com.velromex.model.enums.PlayBillingType
import com.velromex.model.enums.SyncStatus
import com.velromex.utils.Operations
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.comparisons.compareBy
import org.json.JSONException
import org.json.JSONObject

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * db and sp are assigned only inside the IO coroutine started from init, so
     * syncDataWithServer, queryPurchases or anything else reading them before that coroutine has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var db: AppDatabase
    lateinit var sp: SharedPreferences
    /**
     * Assigned synchronously in init, unlike db and sp, so it can be used as soon as the view
     * model exists.
     */
    lateinit var context: Application
    lateinit var ss: SaveSettings

    // Google Play
    var processingPurchase = false
    var googlePlayBillingEnabled = false
    /**
     * Chooses INAPP or SUBS in queryPurchases, decides whether in-app details are queried after
     * connecting, and chooses consume or acknowledge in acknowledgePurchase.
     */
    var playBillingType = PlayBillingType.IN_APP
    /**
     * verifyPurchase skips a token equal to this one, so a purchase reported by both the update
     * listener and queryPurchases goes to the server once; only the latest token is kept, so
     * tokens A, B, A send A twice.
     */
    var lastVerifiedToken = ""
    /**
     * Subscription product ids requested by querySkuDetailsSubs; init may replace the 7-day id
     * before any query runs.
     */
    var sub7daysId = "7day"
    var sub30daysId = "30day"
    var billingClient: BillingClient? = null

    var kindsOfSport = arrayListOf<KindOfSport>()
    var betTypes = arrayListOf<BetType>()
    var teams = arrayListOf<Team>()
    var tags = arrayListOf<Tag>()
    var bets = arrayListOf<Bet>()
    var faq = arrayListOf<FaqQuestion>()
    var faqLiveData: MutableLiveData<ArrayList<FaqQuestion>> = MutableLiveData()
    var currentSelectedTagId: Int? = null
    var viber = ""
    var telegram = ""
    var whatsapp = ""
    /**
     * Index 0 holds the all-time label and the years follow as ascending strings;
     * findAvailableMonths relies on that first slot being the label.
     */
    var availableYears = arrayListOf<String>()
    var availableMonths = hashMapOf<Int, ArrayList<Int>>() // <year, months>, months: months when there were bet events
    var syncStatusLiveData = MutableLiveData<SyncStatus>(SyncStatus.HASNT_STARTED)
    var appUpdateAvailableTypeLiveData = MutableLiveData<AppUpdateAvailable>(AppUpdateAvailable.NONE)
    var chatUnreadCount = 0
    var chatWorkingHours = ""
    var displayPremiumCodeLiveData = MutableLiveData<String>("")
    var premiumBeenActivatedLiveData = MutableLiveData<Boolean>(false)
    /**
     * Filled by the in-app detail query only when all four products come back.
     */
    var skuDetailsBeenGottenLiveData = MutableLiveData<HashMap<String, SkuDetails>>(hashMapOf())
    var skuDetailsSubBeenGottenLiveData = MutableLiveData<HashMap<String, SkuDetails>>(hashMapOf())
    /**
     * Used as a pulse: onProgressUpdate sets the day count and then 0, so an observer sees each
     * verification even when the count repeats.
     */
    var purchaseTokenBeenVerifiedDaysCountLiveData = MutableLiveData<Int>(0)
    var currentActiveSubscriptionLiveData = MutableLiveData<String>("")
    var homePageFreeBetsInfo: HomePageInfo? = null
    var homePagePaidBetsInfo: HomePageInfo? = null
    var chatEnabled = false
    var autoRenewingSub = false

    /**
     * Only context, ss, the premium info and chatEnabled are ready when the constructor returns;
     * everything else is filled later by the IO coroutine.
     */
    init {
        Log.d("dina", "viewModel init... ")
        context = getApplication()
        ss = SaveSettings(application)
        ss.loadPremiumInfo()

        // Runs before any billing query, so for either of these two stored codes
        // querySkuDetailsSubs asks for the alternate 7-day id.
        if (SaveSettings.premiumCode == "TEST00" || SaveSettings.premiumCode == "TEST01"){
            sub7daysId = "7day_test"
        }

        chatEnabled = ss.getChatEnabled()

        // Disk and database reads happen off the main thread; LiveData updates inside are sent
        // back to the main thread through separate launches.
        viewModelScope.launch(Dispatchers.IO) {
            db = Repository.getInstance(application)
            sp = application.getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
            sp.edit().putBoolean("activity ever started", true).apply()

            // load from ss (shared prefs)
            tags = ss.getTags()
            kindsOfSport = ss.getKindsOfSport()
            faq = ss.getFAQ()

            // Launching on viewModelScope instead of the enclosing coroutine uses the scope's main
            // dispatcher, which is what setting LiveData values needs.
            viewModelScope.launch {
                publishLoadedFaq()
            }

            teams = ss.getTeams()
            betTypes = ss.getBetTypes()

            val dbBets = db.betDao().getAll()
            // Database rows take priority; the shared-preferences copy is used only when the bet
            // table is empty.
            bets = if (dbBets.isNotEmpty()) ArrayList(convertRoomBetsToBets(dbBets)) else ss.getBets()
            // Sorts newest event first, breaking ties by larger id: bets (day 2, id 5), (day 2, id
            // 7), (day 1, id 9) end up as id 7, id 5, id 9.
            val comparator = Collections.reverseOrder(compareBy<Bet>(
                { bet -> bet.eventDate }, { bet -> bet.id }))
            bets.sortWith(comparator)

            homePageFreeBetsInfo = ss.getHomePageFreeBetsInfo()
            homePagePaidBetsInfo = ss.getHomePagePaidBetsInfo()

            // With no cached bets nothing is published, so the sync status stays as it was until a
            // server sync reports.
            if (bets.isNotEmpty()) {
                viewModelScope.launch {
                    publishStoredBetsLoaded()
                }
            }

            // Billing setup runs only when this flag is already true when the IO coroutine reaches
            // this line.
            if (googlePlayBillingEnabled) {
                initializeBillingClient()
                startConnectionToGooglePlay()
            }

            viewModelScope.launch { checkPremiumStatus() }
        }
    }

    /**
     * Builds the update request from the stored guid, chat user id and opened-notification ids;
     * forceGetAllData sends 0 instead of the stored last-update time.
     */
    fun syncDataWithServer(forceGetAllData: Boolean = false) {
        val guid = sp.getString("guid", "")
        val tinodeUserId = sp.getString("chat_user_id", "")
        val openedFCMIds = sp.getString("open fcm count", "")!!
        val urlS =
            getApplication<Application>().getString(R.string.api_url) + "check-for-updates.php?key=API_KEY_PLACEHOLDER&guid=$guid&lastTimeDataUpdated=" +
                    "${if (forceGetAllData) 0 else ss.getLastTimeDataUpdated()}&version=1.1.23&ChatUserID=$tinodeUserId&openedFCMIds=$openedFCMIds"

        viewModelScope.launch(Dispatchers.IO) {
            fetchUpdates(urlS)
        }
        // The network work runs on IO while the SYNCING status is set on the main thread, as
        // LiveData.value requires.
        viewModelScope.launch {
            syncStatusLiveData.value = SyncStatus.SYNCING
        }
    }

    /**
     * values[0] is the raw response; it is parsed before the coroutine starts, so malformed JSON
     * or a null first value throws to the caller and nothing is applied.
     */
    @Throws(JSONException::class)
    fun onDataGotten(vararg values: String?) {
        Log.d("http_response", values[0]!!)
        val mainJson = JSONObject(values[0]!!)
        viewModelScope.launch(Dispatchers.IO) {
            applyDataUpdate(mainJson)
        }
    }

    /**
     * Always includes the current year even when it has no finished bets; only bets with an
     * outcome add years. With current year Y and finished bets in Y-2 and Y, the result is the
     * label, "Y-2", "Y".
     */
    fun findAvailableYears() { // get years to display in filter
        availableYears.clear()
        availableYears.add("Всё время")

        val yearsArrayList = arrayListOf<Int>()
        val calendar = GregorianCalendar.getInstance()
        yearsArrayList.add(calendar[Calendar.YEAR])

        val finishedBets = bets.filter { bet -> bet.outcome != null }

        for (bet in finishedBets) {
            calendar.time = bet.eventDate
            val year = calendar[Calendar.YEAR]
            if (!yearsArrayList.contains(year)) yearsArrayList.add(year)
        }

        yearsArrayList.sort()
        for (year in yearsArrayList) {
            availableYears.add(year.toString())
        }
    }

    /**
     * Must run after findAvailableYears, since it walks that list. Months are Calendar.MONTH
     * values, zero-based, so January is 0; a year with no finished bets maps to an empty list.
     */
    fun findAvailableMonths() { // get months to display in filter
        availableMonths.clear()
        for (year in availableYears) {
            // Years are unique strings, so index 0 is reached only for the label entry.
            if (availableYears.indexOf(year) == 0) continue // ignore 'ALL TIME' option
            val monthsForYear = arrayListOf<Int>()
            val calendar = GregorianCalendar.getInstance()
            val finishedBets = bets.filter { bet -> bet.outcome != null }

            for (bet in finishedBets) {
                calendar.time = bet.eventDate
                val betYear = calendar[Calendar.YEAR]
                val betMonth = calendar[Calendar.MONTH]
                if (betYear == year.toInt() && !monthsForYear.contains(betMonth)) monthsForYear.add(
                    betMonth
                )
            }

            monthsForYear.sort()
            availableMonths[year.toInt()] = monthsForYear
        }
    }

    /**
     * Inverse of convertBetsToDbBets. Tags are stored as comma-joined ids, so "3,12" becomes the
     * loaded tags with ids 3 and 12 and an empty string gives no tags. An id missing from the
     * loaded tags throws NullPointerException, and a non-numeric id throws NumberFormatException.
     */
    fun convertRoomBetsToBets(dbBets: List<BetDbEntity>): List<Bet>{
        val bets = arrayListOf<Bet>()
        for(bet in dbBets) {
            val tagIds = bet.tags.split(",").filter { it.isNotEmpty() }
            val tags = tagIds.map { tagId -> tags.firstOrNull { it.id == tagId.toInt() }!! }
            // The stored outcome is an ordinal index into BetOutcome.values(); null means the bet
            // has no outcome yet.
            bets.add(Bet(bet.id, bet.isFree, bet.sportsId, Date(bet.eventDate), bet.team1id, bet.team2id, bet.title,
                bet.typeId, bet.factor, bet.score, bet.outcomeId?.let { BetOutcome.values()[it] }, ArrayList(tags)))
        }

        return bets
    }

    /**
     * Stores dates as epoch milliseconds and outcomes as ordinals, so reordering BetOutcome
     * changes how existing rows read back; a bet with a null typeId throws here.
     */
    fun convertBetsToDbBets(bets: List<Bet>): List<BetDbEntity> {
        val dbBets = arrayListOf<BetDbEntity>()
        for (bet in bets){
            val tagsString = bet.tags.map { it.id }.joinToString(",")
            dbBets.add(BetDbEntity(bet.id, bet.isFree, bet.sportsId, bet.eventDate.time, bet.team1id, bet.team2id, bet.title, bet.typeId!!, bet.factor, bet.score, bet.outcome?.ordinal, tagsString))
        }

        return dbBets
    }

    /**
     * Reads this process's own importance and counts both foreground and visible as foregrounded.
     */
    fun foregrounded(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
    }

    /**
     * params[0] is the URL; verifyPurchase also passes the purchase token and product id, which
     * are forwarded so onProgressUpdate receives response, token and product id as values[0..2].
     */
    inner class PremiumHttpReqAsyncTask : android.os.AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
                val url = URL(params[0])
                Log.d("http_request", url.path)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty(
                    "Content-Type", "multipart/form-data; charset=UTF-8"
                )
                urlConnection.setRequestProperty("User-Agent", "Java Client; Mac OS")
                urlConnection.connectTimeout = 3000
                urlConnection.connect()
                val stream = url.openStream()
                val op = Operations()
                val result = stream.use { op.convertStreamToString(it) }
                // Extra params are appended after the response text so the main-thread handler
                // keeps the purchase context.
                if (params.size > 1) publishProgress(result, *params.sliceArray(1 until params.size))
                else publishProgress(result)
            }
            catch (e: Exception) {
                Log.e("Error: ", e.message!!)

            }

            return null
        }

        /**
         * AsyncTask calls this on the main thread, so LiveData values are set directly here. The
         * branch is chosen by the response's "msg" field.
         */
        override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            Log.d("http_response", values[0]!!)
            val json = JSONObject(values[0]!!)
            val code = json.getString("msg")

            when (code) {
                "code accepted" -> {
                    viewModelScope.launch { activateAcceptedCode() }
                    // The code saved is the one activatePremium placed in
                    // displayPremiumCodeLiveData; afterwards a full sync is forced by passing
                    // true.
                    ss.savePremiumInfo(json.getString("guid"), displayPremiumCodeLiveData.value!!, json.getString("expiration_date"))
                    syncDataWithServer(true)
                    return
                }
                "purchase token is invalid" -> {
                    Toast.makeText(context, "Неверные данные отправлены на сервер. Покупка отменена", Toast.LENGTH_SHORT).show()
                    return
                }
                "purchase token is valid" -> {

                    val premiumCode = json.getString("premium code")
                    val productId = values[2]

                    // With no stored code, the server's premium code is activated, which sends
                    // another request that comes back as "code accepted"; otherwise the existing
                    // code is kept and a normal sync runs.
                    if (SaveSettings.premiumCode == ""){
                        activatePremium(premiumCode)
                    } else {
                        syncDataWithServer()
                        val daysCount = json.getInt("days")
                        purchaseTokenBeenVerifiedDaysCountLiveData.value = daysCount
                        purchaseTokenBeenVerifiedDaysCountLiveData.value = 0
                    }
                    // Consumes or acknowledges only after the server calls the token valid;
                    // values[1] is present only for requests made by verifyPurchase.
                    acknowledgePurchase(values[1]!!)
                    if (values[2] != null) {
                        currentActiveSubscriptionLiveData.value = productId
                    }
                    return
                }
            }

            // Any other message, including server errors, is shown to the user as is.
            Toast.makeText(context, code, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Stores the code in LiveData first so the "code accepted" branch can read it back when
     * saving; the code is URL-encoded and the stored "fb_token" value is appended.
     */
    fun activatePremium(code: String) {
        viewModelScope.launch { displayPremiumCodeLiveData.value = code }
        val urlS = "${context.getString(R.string.api_url)}activate-premium.php?key=API_KEY_PLACEHOLDER&code=${URLEncoder.encode(code, "UTF-8")}&FBToken=${
            context.getSharedPreferences("com.velromex.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).getString("fb_token", "")
        }"
        PremiumHttpReqAsyncTask().execute(urlS)
    }

    /**
     * Reloads premium info so the static premiumCode sent to the server is current. Only the first
     * product id of the purchase is sent and forwarded.
     */
    fun verifyPurchase(p: Purchase, subscription: Boolean = false) {
        val ss = SaveSettings(getApplication())
        ss.loadPremiumInfo()
        if (lastVerifiedToken == p.purchaseToken) return
        lastVerifiedToken = p.purchaseToken

        // tell server to check if the purchase token is valid
        val urlS = "${context.getString(R.string.api_url)}billing/verify-purchase-token.php?product_id=${p.skus[0]}&purchase_token=${p.purchaseToken}&premium_code=${SaveSettings.premiumCode}&subscription=$subscription" // HTTP request
        PremiumHttpReqAsyncTask().execute(urlS, p.purchaseToken, p.skus[0])
    }

    /**
     * Same flow as onDataGotten: parsing happens on the calling thread and the result is applied
     * on IO.
     */
    @Throws(JSONException::class)
    internal fun onPremiumCodeReset(vararg values: String?) {
        Log.d("http_response", values[0]!!)
        val mainJson = JSONObject(values[0]!!)
        viewModelScope.launch(Dispatchers.IO) {
            applyPremiumCodeReset(mainJson)
        }
    }

    /**
     * Purchases that finish in the purchase screen arrive here; each one in state PURCHASED (1)
     * that isn't yet acknowledged is verified, with isAutoRenewing used as the subscription flag.
     * The Billing library requires enablePendingPurchases before build.
     */
    fun initializeBillingClient() {

        val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.any()) {
                purchases.forEach { p ->
                    if (p.purchaseState == 1 && !p.isAcknowledged) verifyPurchase(p, p.isAutoRenewing)
                }
            } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            }
        }
        billingClient =
            BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build()
    }

    /**
     * Recovers purchases made earlier or interrupted before acknowledgment; runs once each time a
     * connection is set up.
     */
    fun queryPurchases() {
        if (playBillingType == PlayBillingType.IN_APP) {
            billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    list.forEach { p ->
                        if (p.purchaseState == 1 && !p.isAcknowledged) verifyPurchase(p, false) // don't have to acknowledge purchase if purchaseState != 1 since user didn't finish purchase process
                    }
                }
            }
        } else {
            billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    list.forEach { p ->
                        if (p.purchaseState == 1 && !p.isAcknowledged) verifyPurchase(
                            p,
                            true
                        ) // don't have to acknowledge purchase if purchaseState != 1 since user didn't finish purchase process
                        else {
                            Log.d("dina", "queriedPurchases: ${Gson().toJson(p)}")
                            // check current subscription by billingClient
                            val subId = p.skus[0]
                            // Writes prefs only when the product id or auto-renew flag changed;
                            // commit writes synchronously, so the values are stored before the
                            // LiveData update is queued.
                            if (currentActiveSubscriptionLiveData.value != subId || autoRenewingSub != p.isAutoRenewing) {
                                sp.edit()
                                    .putString("shared pref current subscription id", subId)
                                    .putBoolean("auto renewing sub", p.isAutoRenewing)
                                    .commit()
                                viewModelScope.launch {
                                    updateActiveSubscription(
                                        p,
                                        subId
                                    )
                                }
                            }
                            // With no local premium code, the server is asked to look up the code
                            // linked to this purchase token.
                            if (SaveSettings.premiumCode == ""){
                                val urlS = "${getApplication<Application>().getString(R.string.api_url)}reset-premium-code.php?key=API_KEY_PLACEHOLDER&purchase_token=${p.purchaseToken}"
                                viewModelScope.launch(Dispatchers.IO) {
                                    resetPremiumCode(urlS)
                                }
                            }
                        }
                    }
                    // No subscriptions returned means none is active, so the stored id and
                    // auto-renew flag are removed.
                    if (list.isEmpty()) {
                        sp.edit()
                            .remove("shared pref current subscription id")
                            .remove("auto renewing sub")
                            .commit()
                        viewModelScope.launch { clearActiveSubscription() }
                    }
                }
            }
        }
    }

    /**
     * On success it loads product details and then existing purchases; on disconnect it reconnects
     * straight away from the callback, with no delay or retry limit.
     */
    fun startConnectionToGooglePlay() {
        try {
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResponseCode: BillingResult) {
                    if (billingResponseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        Log.d(
                            "billing",
                            "onBillingSetupFinished: Successfully connected to Google Play"
                        )
                        // Subscription details are queried in both modes, in-app details only in
                        // IN_APP mode.
                        if (playBillingType == PlayBillingType.IN_APP) {
                            querySkuDetails()
                        }
                        querySkuDetailsSubs()
                        queryPurchases()
                    }
                }
                override fun onBillingServiceDisconnected() {
                    // Try to restart the connection
                    startConnectionToGooglePlay()
                }
            })
        } catch (e: Exception) {
            Log.d("dina", "startConnectionToGooglePlay: billing client cannot startConnection, reason: ${e.message}")
        }
    }

    /**
     * All four fixed product ids must come back; if any is missing, nothing is published.
     */
    fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add("1_day")
        skuList.add("7_day")
        skuList.add("30_day")
        skuList.add("100_day")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
            // Process the result.
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK){
                if (skuDetailsList != null) {
                    val oneDay = skuDetailsList.firstOrNull { it.sku == "1_day" }
                    val sevenDays = skuDetailsList.firstOrNull { it.sku == "7_day" }
                    val thirtyDays = skuDetailsList.firstOrNull { it.sku == "30_day" }
                    val hundredDays = skuDetailsList.firstOrNull { it.sku == "100_day" }
                    if (oneDay != null && sevenDays != null && thirtyDays != null && hundredDays != null) {
                        // LiveData must be set on the main thread, while this callback may arrive
                        // on another thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            storeSkuDetails(oneDay, sevenDays, thirtyDays, hundredDays)
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes a map under the fixed keys "sevenDays" and "thirtyDays", and only when both
     * products are found.
     */
    fun querySkuDetailsSubs() {
        val skuList = arrayListOf<String>()
        skuList.add(sub30daysId)
        skuList.add(sub7daysId)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient?.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
            // Process the result.
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK){
                if (skuDetailsList != null) {
                    val sevenDays = skuDetailsList.firstOrNull { it.sku == sub7daysId }
                    Log.d("dina", "onSkuDetailsResponse: ${Gson().toJson(sevenDays)}")
                    val thirtyDays = skuDetailsList.firstOrNull { it.sku == sub30daysId }
                    if (sevenDays != null && thirtyDays != null) {
                        val hm = hashMapOf<String, SkuDetails>()
                        hm["sevenDays"] = sevenDays
                        hm["thirtyDays"] = thirtyDays
                        viewModelScope.launch(Dispatchers.Main) {
                            storeSubSkuDetails(hm)
                        }
                    }
                }
            }
        }
    }

    /**
     * The result isn't returned here; it arrives later through the listener set up in
     * initializeBillingClient. Does nothing if the client hasn't been built.
     */
    fun launchBillingFlow(product: SkuDetails, activity: Activity) {
        processingPurchase = true
        val purchaseFlowRequest = BillingFlowParams.newBuilder().setSkuDetails(product).build()
        billingClient?.launchBillingFlow(activity, purchaseFlowRequest)
    }

    /**
     * In-app products are consumed so the same product can be bought again; subscriptions are only
     * acknowledged. Both use the library's suspending extensions inside viewModelScope, so they
     * stop if the view model is cleared.
     */
    fun acknowledgePurchase(purchaseToken: String) {
        if (playBillingType == PlayBillingType.IN_APP) {
            val consumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
            viewModelScope.launch {
                billingClient?.consumePurchase(consumeParams)
            }
        } else {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken)
            viewModelScope.launch{
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
        }
    }

    /**
     * Each of these private wrappers passes this view model to a top-level function of the same
     * package, which performs the actual work.
     */
    private fun fetchUpdates(urlS: String) = syncDataFromServer(urlS, this)
    private suspend fun CoroutineScope.applyDataUpdate(mainJson: JSONObject) = onDataGottenBody(mainJson, this@MainActivityViewModel)
    private fun publishLoadedFaq() = publishFaq(this)
    private fun publishStoredBetsLoaded() = publishSyncSuccessGotAll(this)
    private fun checkPremiumStatus() = loadSubscriptionState(this)
    private fun activateAcceptedCode() = pulsePremiumBeenActivated(this)
    private fun applyPremiumCodeReset(mainJson: JSONObject) = activatePremiumFromReset(mainJson, this)
    private fun resetPremiumCode(urlS: String) = fetchPremiumCode(urlS, this)
    private fun updateActiveSubscription(p: Purchase, subId: String) = setActiveSubscription(this, p, subId)
    /**
     * The call inside takes one argument, so it resolves to the top-level function rather than
     * recursing into this no-argument member.
     */
    private fun clearActiveSubscription() = clearActiveSubscription(this)
    private fun storeSkuDetails(oneDay: SkuDetails, sevenDays: SkuDetails, thirtyDays: SkuDetails, hundredDays: SkuDetails) =
        skuDetailsReceived(this, oneDay, sevenDays, thirtyDays, hundredDays)
    private fun storeSubSkuDetails(hm: HashMap<String, SkuDetails>) = skuDetailsSubsReceived(this, hm)
}
