/*
 * Applies one server sync response to the app. It reacts to an app-update flag, refreshes premium
 * status, stores contact handles and home-page texts, and, when the "info" field holds a JSON
 * object, replaces the cached sports, bet types, teams, tags, FAQ, bets and prices. Each catalogue
 * is parsed into a fresh list, copied into the view model's list and persisted through
 * viewModel.ss, and bets are also rewritten in the database. Tags must be parsed before bets,
 * since bet tag ids are looked up in viewModel.tags. Finally it launches actions on the view
 * model's scope that publish which data changed.
 */
package com.velromex

import androidx.lifecycle.viewModelScope
import com.velromex.model.Bet
import com.velromex.model.BetType
import com.velromex.model.FaqQuestion
import com.velromex.model.HomePageInfo
import com.velromex.model.KindOfSport
import com.velromex.model.Price
import com.velromex.model.Tag
import com.velromex.model.Team
import com.velromex.model.enums.BetOutcome
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Any getString or getInt on a missing key throws JSONException from org.json and ends processing
 * at that point, so later fields are neither read nor saved.
 */
suspend fun CoroutineScope.onDataGottenBody (mainJson: JSONObject, viewModel: MainActivityViewModel) {
    // Only "optional" and "required" start an action; any other value leaves the update state
    // untouched.
    when (mainJson.getString("appupdate")) {
        "optional" -> viewModel.viewModelScope.launch { optionalAppUpdateAction(viewModel) }
        "required" -> {
            viewModel.viewModelScope.launch { requiredAppUpdateAction(viewModel) }
            // The required-update action runs on viewModelScope, so cancelling the receiver scope
            // here does not cancel that action.
            cancel()
        }
    }

    //Premium
    val premiumInfoUpdateNeeded: Boolean
    // A refresh is needed only for a user with a non-empty premium code whose stored expiration
    // date is missing or, formatted as yyyy-MM-dd in the Europe/Moscow zone, differs from the
    // server's string.
    premiumInfoUpdateNeeded = if (SaveSettings.premiumCode != "") {
        val expDateFromServer: String = mainJson.getString("premium_expiration_date")
        val sdfKiev = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdfKiev.timeZone = TimeZone.getTimeZone("Europe/Moscow")
        val expDateFromSPMSK = SaveSettings.premiumExpirationDateMSK
        if (expDateFromSPMSK == null)
            true
        else{
            // The comparison is by calendar day only: a stored date and a server date on the same
            // Moscow day count as equal, whatever their times.
            if (expDateFromServer == sdfKiev.format(expDateFromSPMSK!!))
                false
            else
                true
        }
    } else {
        false
    }
    if (premiumInfoUpdateNeeded) {
        val expDateFromServer: String = mainJson.getString("premium_expiration_date")
        // The literal string "null" from the server clears the guid, code and expiration instead
        // of saving them.
        if (expDateFromServer != "null")
            viewModel.ss.savePremiumInfo(SaveSettings.guid, SaveSettings.premiumCode, expDateFromServer)
        else
            viewModel.ss.savePremiumInfo("", "", "")
        // Runs only after the new premium info is saved.
        viewModel.syncDataWithServer(true)
    }

    viewModel.viber = mainJson.getString("viber")
    viewModel.telegram = mainJson.getString("tg")
    viewModel.whatsapp = mainJson.getString("wa")

    // A line break is inserted after the phrase "ждите каждый" in the free-bets title; the
    // subtitle is shown only when its flag is exactly "1".
    viewModel.ss.saveHomePageFreeBetsInfo(
        HomePageInfo(
            mainJson.getString("free_bets_title").replace("ждите каждый", "ждите каждый\n"),
            mainJson.getString("free_bets_subtitle"),
            mainJson.getString("free_bets_subtitle_visible") == "1"
        )
    )
    viewModel.ss.saveHomePagePaidBetsInfo(
        HomePageInfo(
            mainJson.getString("paid_bets_title"),
            mainJson.getString("paid_bets_subtitle"),
            mainJson.getString("paid_bets_subtitle_visible") == "1"
        )
    )

    // Set only when the matching section is present; they choose which actions are launched at the
    // end.
    var faqGotten = false
    var betsGotten = false

    val infoString: String = mainJson.getString("info")
    // The value is tokenized first so that a non-object "info" (an array, a string or JSON null)
    // skips the whole catalogue block, including prices and the last-update time.
    val json: Any = JSONTokener(infoString).nextValue()
    if (json is JSONObject) {
        val infoObj = mainJson.getJSONObject("info")
        if (infoObj.has("kinds_of_sport")) {
            val newKindsOfSport: ArrayList<KindOfSport> = ArrayList<KindOfSport>()
            val kindsOfSportArr: JSONArray = JSONArray(infoObj.getString("kinds_of_sport"))
            var i = 0
            val length: Int = kindsOfSportArr.length()
            while (i < length) {
                // Each element must be a JSON object, or the cast throws; each id must parse as an
                // Int, or toInt throws NumberFormatException.
                val kindOfSportJSON: JSONObject = kindsOfSportArr.get(i) as JSONObject
                val kindOfSport: KindOfSport = KindOfSport(
                    id = kindOfSportJSON.getString("id").toInt(),
                    title = kindOfSportJSON.getString("title")
                )
                newKindsOfSport.add(kindOfSport)
                i++
            }

            // The view model's list is cleared and refilled rather than replaced, so it is only
            // touched after the whole array parsed.
            viewModel.kindsOfSport.clear()
            viewModel.kindsOfSport.addAll(newKindsOfSport)
            viewModel.ss.saveKindsOfSport(newKindsOfSport)
        }

        if (infoObj.has("bet_types")) {
            val newBetTypes: ArrayList<BetType> = ArrayList<BetType>()
            val betTypesArr: JSONArray = JSONArray(infoObj.getString("bet_types"))
            var i = 0
            val length: Int = betTypesArr.length()
            while (i < length) {
                val betTypeJSON: JSONObject = betTypesArr.get(i) as JSONObject
                val betType: BetType = BetType(
                    id = betTypeJSON.getString("id").toInt(),
                    title = betTypeJSON.getString("title")
                )
                newBetTypes.add(betType)
                i++
            }

            viewModel.betTypes.clear()
            viewModel.betTypes.addAll(newBetTypes)
            viewModel.ss.saveBetTypes(newBetTypes)
        }

        if (infoObj.has("teams")) {
            val newTeams: ArrayList<Team> = ArrayList<Team>()
            val teamsArr: JSONArray = JSONArray(infoObj.getString("teams"))
            var i = 0
            val length: Int = teamsArr.length()
            while (i < length) {
                val teamJSON: JSONObject = teamsArr.get(i) as JSONObject
                val team: Team = Team(
                    id = teamJSON.getString("id").toInt(),
                    description = teamJSON.getString("title")
                )
                newTeams.add(team)
                i++
            }

            viewModel.teams.clear()
            viewModel.teams.addAll(newTeams)
            viewModel.ss.saveTeams(newTeams)
        }

        if (infoObj.has("tags")) {
            val newTags: ArrayList<Tag> = ArrayList<Tag>()
            val tagsArr: JSONArray = JSONArray(infoObj.getString("tags"))
            var i = 0
            val length: Int = tagsArr.length()
            while (i < length) {
                val tagJSON: JSONObject = tagsArr.get(i) as JSONObject
                val tag: Tag = Tag(
                    id = tagJSON.getString("id").toInt(),
                    title = tagJSON.getString("title"),
                    description = tagJSON.getString("description")
                )
                newTags.add(tag)
                i++
            }

            viewModel.tags.clear()
            viewModel.tags.addAll(newTags)
            // viewModel.tags now holds exactly newTags, so saving it stores the same content.
            viewModel.ss.saveTags(viewModel.tags)
        }

        if (infoObj.has("faq")) {
            faqGotten = true
            val newFaq: ArrayList<FaqQuestion> = ArrayList<FaqQuestion>()
            val faqArr: JSONArray = JSONArray(infoObj.getString("faq"))
            var i = 0
            val length: Int = faqArr.length()
            while (i < length) {
                val faqQuestionJSON: JSONObject = faqArr.get(i) as JSONObject
                val faqQuestion: FaqQuestion = FaqQuestion(
                    id = faqQuestionJSON.getString("id").toInt(),
                    question = faqQuestionJSON.getString("question"),
                    answer = faqQuestionJSON.getString("answer")
                )
                newFaq.add(faqQuestion)
                i++
            }
            viewModel.faq.clear()
            viewModel.faq.addAll(newFaq)
            // Sorted ascending by id after loading, whatever order the server sent.
            viewModel.faq.sortBy { it.id }
            viewModel.ss.saveFAQ(viewModel.faq)
        }
        if (infoObj.has("bets")) {
            betsGotten = true
            val newBets: ArrayList<Bet> = ArrayList<Bet>()
            val betsArr: JSONArray = JSONArray(infoObj.getString("bets"))
            var i = 0
            val length: Int = betsArr.length()
            while (i < length) {
                val betJSON: JSONObject = betsArr.get(i) as JSONObject

                val onesBetTags: ArrayList<Tag> = arrayListOf()
                // Tag ids come as a comma-separated string. For "3,x,9" with only tag 3 known, "x"
                // fails toInt, 9 finds no match in first, and the bet gets one tag; an empty
                // string yields no tags.
                betJSON.getString("tags").split(",").forEach { strTagId ->
                    try {
                        onesBetTags.add(viewModel.tags.first { it.id == strTagId.toInt() })
                    } catch (ex: Exception) {
                        // unknown or malformed tag ids are skipped
                    }
                }

                val bet: Bet = Bet(
                    id = betJSON.getString("id").toInt(),
                    isFree = betJSON.getString("is_free") == "1",
                    sportsId = betJSON.getString("sports_id").toInt(),
                    eventDate = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).parse(betJSON.getString("date_event"))!!,
                    team1id = betJSON.getString("team1_id").toInt(),
                    team2id = betJSON.getString("team2_id").toInt(),
                    title = if (betJSON.getString("title") == "null") null else betJSON.getString("title"),
                    typeId = betJSON.getString("type_id").toInt(),
                    factor = betJSON.getString("factor").toDouble(),
                    score = if (betJSON.getString("score") == "null") null else betJSON.getString("score"),
                    outcome = when (betJSON.getString("outcome_id")) {
                        "1" -> BetOutcome.WON
                        "2" -> BetOutcome.LOST
                        "3" -> BetOutcome.RETURN
                        else -> {
                            null
                        }
                    },
                    tags = onesBetTags

                )
                newBets.add(bet)
                i++
            }
            // Reversed ordering puts the latest event first; for two bets at the same time, the
            // higher id comes first.
            newBets.sortWith(Collections.reverseOrder(compareBy<Bet>({ it.eventDate }, { it.id })))
            viewModel.bets.clear()
            viewModel.bets.addAll(newBets)
            // All stored bets are deleted before inserting, so the table holds only this
            // response's bets.
            viewModel.db.betDao().deleteAll()
            viewModel.db.betDao().insertAll(
                *viewModel.convertBetsToDbBets(newBets).toTypedArray()
            )
            viewModel.ss.saveBets(newBets)
        }

        val newPrices: ArrayList<Price> = arrayListOf()
        // Unlike the other sections, prices are read without a has() check, so a missing "prices"
        // key throws.
        val pricesArr: JSONArray = JSONArray(infoObj.getString("prices"))
        var i = 0
        val length: Int = pricesArr.length()
        while (i < length) {
            val priceJSON: JSONObject = pricesArr.get(i) as JSONObject

            val days = priceJSON.getString("days").toInt()
            val currency = priceJSON.getString("currency")
            val amount = priceJSON.getString("amount").toFloat()

            // Entries with the same day count merge into one Price: {30, RUB, 500} and {30, USD,
            // 6} give days 30 with rub 500, usd 6 and the other currencies 0.
            var thisPrice = newPrices.firstOrNull { it.days == days }
            if(thisPrice == null) {
                thisPrice = Price(
                    days = days,
                    rub = 0f,
                    uah = 0f,
                    usd = 0f,
                    eur = 0f,
                    kzt = 0f
                )
                newPrices.add(thisPrice)
            }

            // An unknown currency code is ignored, though its day count still gets a Price row
            // with zero amounts.
            when(currency) {
                "RUB" -> thisPrice.rub = amount
                "UAH" -> thisPrice.uah = amount
                "USD" -> thisPrice.usd = amount
                "EUR" -> thisPrice.eur = amount
                "KZT" -> thisPrice.kzt = amount
            }

            i++
        }

        viewModel.ss.savePrices(newPrices)
        viewModel.ss.savePricesTopText(infoObj.getString("prices_top_text"))

        // Saved only after every section above has parsed.
        viewModel.ss.saveLastTimeDataUpdated(mainJson.getInt("newLastTimeDataUpdated"))
    }

    // A value of 0 means the repeat-bet banner should be shown; any other number hides it.
    val shouldShowRepeatBetBannerNew: Boolean = mainJson.getInt("repeat_bet_hidden") == 0
    val repeatBetUrlNew: String = mainJson.getString("repeat_bet_url")

    viewModel.chatUnreadCount = mainJson.getInt("chat_unread_count")

    viewModel.chatEnabled = mainJson.getString("chat_enabled") == "1"
    viewModel.ss.saveChatEnabled(viewModel.chatEnabled)

    viewModel.chatWorkingHours = mainJson.getString("chat_working_hours")
    viewModel.ss.saveChatWorkingHours(viewModel.chatWorkingHours)

    // Clears the stored "open fcm count" entry on every successful sync.
    viewModel.ss.sharedPref!!.edit().remove("open fcm count").apply()

    if(faqGotten) {
        viewModel.viewModelScope.launch { faqAction(viewModel) }
    }
    // Both comparisons read the stored values before they are overwritten below, so the order
    // matters. The changed action also fires when bets arrived or the server sets
    // shouldUpdateRepeatBetImg to 1.
    if (betsGotten || (shouldShowRepeatBetBannerNew != viewModel.ss.getShouldShowRepeatBetBanner()) ||
        (repeatBetUrlNew != viewModel.ss.getRepeatBetUrl()) || (mainJson.getInt("shouldUpdateRepeatBetImg") == 1)
    ) {
        viewModel.ss.saveRepeatBetUrl(repeatBetUrlNew)
        viewModel.ss.saveShouldShowRepeatBetBanner(shouldShowRepeatBetBannerNew)
        viewModel.viewModelScope.launch { repeatBetBannerChangedAction(viewModel) }
    } else {
        viewModel.viewModelScope.launch { repeatBetBannerUnchangedAction(viewModel) }
    }
}

/**
 * Each wrapper forwards the view model to one publish or update-state function; all are launched
 * on viewModelScope from onDataGottenBody.
 */
private fun optionalAppUpdateAction(viewModel: MainActivityViewModel) = setAppUpdateOptional(viewModel)
private fun requiredAppUpdateAction(viewModel: MainActivityViewModel) = setAppUpdateRequired(viewModel)
private fun faqAction(viewModel: MainActivityViewModel) = publishFaqOnDataGotten(viewModel)
private fun repeatBetBannerChangedAction(viewModel: MainActivityViewModel) = publishDataGottenSyncSuccessGotAll(viewModel)
private fun repeatBetBannerUnchangedAction(viewModel: MainActivityViewModel) = publishSyncSuccessGotNecessary(viewModel)
