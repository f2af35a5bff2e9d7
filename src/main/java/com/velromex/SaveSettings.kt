/*
 * Persists app data in the private SharedPreferences file named by SHARED_PREFERENCES_DEFAULT,
 * mostly as Gson JSON strings. Each list type is stored as a count key plus one indexed key per
 * element, and the matching getter reads the count and rebuilds the list in the same order. Scalar
 * settings sit under fixed keys with defaults. Premium details are written to preferences and also
 * copied into companion-object fields that other code reads without an instance, and
 * loadPremiumInfo refills those fields from storage.
 */
package com.velromex

import android.content.Context
import android.content.SharedPreferences
import com.velromex.model.Bet
import com.velromex.model.BetType
import com.velromex.model.FaqQuestion
import com.velromex.model.HomePageInfo
import com.velromex.model.KindOfSport
import com.velromex.model.Price
import com.velromex.model.Tag
import com.velromex.model.Team
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Every instance opens the same preferences file, so separate instances read and write the same
 * keys.
 */
class SaveSettings constructor(context : Context) {
    var context : Context? = context
    var sharedPref : SharedPreferences?

    init {
        // MODE_PRIVATE limits the file to this app, and assigning it here is what lets the later
        // !! dereferences succeed.
        sharedPref = context.getSharedPreferences(SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE)
    }

    /**
     * Writes betTypesCount and the keys bet_type0 to bet_type(n-1) through one editor, so the
     * count and the entries are applied together; saving 3 items writes bet_type0, bet_type1 and
     * bet_type2. If a later list is shorter, the extra old entries stay in the file, but readers
     * ignore them because they stop at the count.
     */
    fun saveBetTypes(betTypes : ArrayList<BetType>) {
        val editor = sharedPref!!.edit()
        editor.putInt("betTypesCount", betTypes.size)
        for (i in 0 until betTypes.size) {
            editor.putString("bet_type$i", Gson().toJson(betTypes[i]))
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new values.
        editor.apply()
    }

    /**
     * Reads betTypesCount, which is 0 when nothing was saved and then gives an empty list, and
     * parses each indexed JSON entry back into a BetType in saved order.
     */
    fun getBetTypes() : ArrayList<BetType> {
        val betTypes = ArrayList<BetType>()
        val btCount = sharedPref!!.getInt("betTypesCount", 0)

        for (i in 0 until btCount) {
            betTypes.add(Gson().fromJson(sharedPref!!.getString("bet_type$i", ""), BetType::class.java))
        }

        return betTypes
    }

    ///Bets
    fun saveBets(bets : ArrayList<Bet>) {
        val editor = sharedPref!!.edit()
        editor.putInt("betsCount", bets.size)
        for (i in 0 until bets.size) {
            editor.putString("bet$i", Gson().toJson(bets[i]))
        }
        editor.apply()
    }

    /**
     * Mirror of saveBets: loops up to betsCount and deserializes each betN entry.
     */
    fun getBets() : ArrayList<Bet> {
        val bets = ArrayList<Bet>()
        val bCount = sharedPref!!.getInt("betsCount", 0)

        for (i in 0 until bCount) {
            bets.add(Gson().fromJson(sharedPref!!.getString("bet$i", ""), Bet::class.java))
        }

        return bets
    }

    ///KindsOfSport
    fun saveKindsOfSport(kos : ArrayList<KindOfSport>) {
        val editor = sharedPref!!.edit()
        editor.putInt("kindsOfSportCount", kos.size)
        for (i in 0 until kos.size) {
            editor.putString("kind_of_sport$i", Gson().toJson(kos[i]))
        }
        editor.apply()
    }

    fun getKindsOfSport() : ArrayList<KindOfSport> {
        val koses = ArrayList<KindOfSport>()
        val kosCount = sharedPref!!.getInt("kindsOfSportCount", 0)

        for (i in 0 until kosCount) {
            koses.add(Gson().fromJson(sharedPref!!.getString("kind_of_sport$i", ""), KindOfSport::class.java))
        }

        return koses
    }

    //Tags
    fun saveTags(tags : ArrayList<Tag>) {
        val editor = sharedPref!!.edit()
        editor.putInt("tagsCount", tags.size)
        for (i in 0 until tags.size) {
            editor.putString("tag$i", Gson().toJson(tags[i]))
        }
        editor.apply()
    }

    fun getTags() : ArrayList<Tag> {
        val tags = ArrayList<Tag>()
        val tagsCount = sharedPref!!.getInt("tagsCount", 0)

        for (i in 0 until tagsCount) {
            tags.add(Gson().fromJson(sharedPref!!.getString("tag$i", ""), Tag::class.java))
        }
        return tags
    }

    //FAQ
    fun saveFAQ(faq : ArrayList<FaqQuestion>) {
        val editor = sharedPref!!.edit()
        editor.putInt("faqCount", faq.size)
        for (i in 0 until faq.size) {
            editor.putString("faq$i", Gson().toJson(faq[i]))
        }
        editor.apply()
    }

    fun getFAQ() : ArrayList<FaqQuestion> {
        val faq = ArrayList<FaqQuestion>()
        val faqCount = sharedPref!!.getInt("faqCount", 0)

        for (i in 0 until faqCount) {
            faq.add(Gson().fromJson(sharedPref!!.getString("faq$i", ""), FaqQuestion::class.java))
        }
        return faq
    }

    //Teams
    fun saveTeams(teams : ArrayList<Team>) {
        val editor = sharedPref!!.edit()
        editor.putInt("teamsCount", teams.size)
        for (i in 0 until teams.size) {
            editor.putString("team$i", Gson().toJson(teams[i]))
        }
        editor.apply()
    }

    fun getTeams() : ArrayList<Team> {
        val teams = ArrayList<Team>()
        val teamsCount = sharedPref!!.getInt("teamsCount", 0)

        for (i in 0 until teamsCount) {
            teams.add(Gson().fromJson(sharedPref!!.getString("team$i", ""), Team::class.java))
        }

        return teams
    }

    //Last data update timestamp
    fun saveLastTimeDataUpdated(newTS : Int) {
        sharedPref!!.edit().putInt("lastTimeDataUpdated", newTS).apply()
    }

    fun getLastTimeDataUpdated() : Int {
        return sharedPref!!.getInt("lastTimeDataUpdated", 0)
    }

    //Chat enabled flag
    fun saveChatEnabled(enabled : Boolean) {
        sharedPref!!.edit().putBoolean("chat enabled", enabled).apply()
    }

    /**
     * Defaults to true, so chat counts as enabled until false is saved.
     */
    fun getChatEnabled() : Boolean {
        return sharedPref!!.getBoolean("chat enabled", true)
    }

    //Chat working hours
    fun saveChatWorkingHours(workingHours: String) {
        sharedPref!!.edit().putString("chat working hours", workingHours).apply()
    }

    //'premium' info about user: guid, code, expiration date
    fun savePremiumInfo(guid : String, code : String, expirationDate : String) {
        val e = sharedPref!!.edit()
        e.putString("guid", guid)
        e.putString("premium_code", code)
        e.putString("premium_expiration_date", expirationDate)
        e.apply()

        SaveSettings.guid = guid
        premiumCode = code
        // The text is read as year-month-day at midnight in the Europe/Moscow zone, whatever the
        // device's own zone is.
        val sdfKiev = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdfKiev.timeZone = TimeZone.getTimeZone("Europe/Moscow")
        // An empty expiration date sets the field to null. Text that does not match the pattern
        // makes parse throw ParseException, and by then the preferences have already been written.
        premiumExpirationDateMSK = if (expirationDate == "") null else sdfKiev.parse(expirationDate)
    }

    /**
     * Restores the companion fields from preferences; missing keys become empty strings.
     */
    fun loadPremiumInfo() {
        guid = sharedPref!!.getString("guid", "").toString()
        premiumCode = sharedPref!!.getString("premium_code", "").toString()
        val dateS = sharedPref!!.getString("premium_expiration_date", "").toString()
        // Skips parsing for an empty value or the literal text "null", and in that case leaves
        // premiumExpirationDateMSK unchanged rather than resetting it.
        if (dateS != "" && dateS != "null") {
            val sdfKiev = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdfKiev.timeZone = TimeZone.getTimeZone("Europe/Moscow")
            premiumExpirationDateMSK = sdfKiev.parse(dateS)
        }
    }

    //'prices_top_text' field
    fun savePricesTopText(text : String) {
        val e = sharedPref!!.edit()
        e.putString("prices_top_text", text)
        e.apply()
    }

    fun getPricesTopText() : String {
        // The !! holds because the default "" is returned when the key is absent.
        return sharedPref!!.getString("prices_top_text", "")!!
    }

    fun saveRepeatBetUrl(text : String) {
        val e = sharedPref!!.edit()
        e.putString("repeat bet url", text)
        e.apply()
    }

    fun getRepeatBetUrl() : String {
        return sharedPref!!.getString("repeat bet url", "")!!
    }

    fun saveShouldShowRepeatBetBanner(shouldShow : Boolean) {
        val e = sharedPref!!.edit()
        e.putBoolean("should show repeat bet banner", shouldShow)
        e.apply()
    }

    fun getShouldShowRepeatBetBanner() : Boolean {
        // Defaults to true, so the banner shows until false is saved.
        return sharedPref!!.getBoolean("should show repeat bet banner", true)
    }

    /**
     * Stored as a single JSON string, not in the indexed layout used for lists.
     */
    fun saveHomePageFreeBetsInfo(info : HomePageInfo) {
        val e = sharedPref!!.edit()
        e.putString("homePageFreeBetsInfo", Gson().toJson(info))
        e.apply()
    }

    fun getHomePageFreeBetsInfo() : HomePageInfo? {
        val info = sharedPref!!.getString("homePageFreeBetsInfo", "")
        // A missing key yields the default "", which is reported as null, meaning nothing has been
        // saved yet.
        if (info == "")
            return null

        return Gson().fromJson(info, HomePageInfo::class.java)
    }

    fun saveHomePagePaidBetsInfo(info : HomePageInfo) {
        val e = sharedPref!!.edit()
        e.putString("homePagePaidBetsInfo", Gson().toJson(info))
        e.apply()
    }

    /**
     * Same empty-means-null rule as getHomePageFreeBetsInfo, under its own key.
     */
    fun getHomePagePaidBetsInfo() : HomePageInfo? {
        val info = sharedPref!!.getString("homePagePaidBetsInfo", "")
        if (info == "")
            return null

        return Gson().fromJson(info, HomePageInfo::class.java)
    }

    //Prices
    fun savePrices(prices : ArrayList<Price>) {
        val editor = sharedPref!!.edit()
        editor.putInt("pricesCount", prices.size)
        for (i in 0 until prices.size) {
            editor.putString("price$i", Gson().toJson(prices[i]))
        }
        editor.apply()
    }

    fun getPrices() : ArrayList<Price> {
        val prices = ArrayList<Price>()
        val pricesCount = sharedPref!!.getInt("pricesCount", 0)

        for (i in 0 until pricesCount) {
            prices.add(Gson().fromJson(sharedPref!!.getString("price$i", ""), Price::class.java))
        }

        return prices
    }

    /**
     * Process-wide state shared by all instances and readable without a SaveSettings object. It
     * lives only in memory and starts empty in each new process until loadPremiumInfo or
     * savePremiumInfo fills it.
     */
    companion object {
        /**
         * Null when no expiration date is known; otherwise it comes from yyyy-MM-dd text read in
         * Europe/Moscow time.
         */
        var premiumExpirationDateMSK : Date? = null
        var premiumCode = ""//loaded from shared pref in loadPremiumInfo
        var guid = ""
        var wasOnChatPageWhenNotificationCame = false
    }
}
