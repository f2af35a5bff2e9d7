/*
 * Purchase screen for premium access. After loadPremiumInfo fills SaveSettings' static fields, an
 * empty guid selects the premium-off layout and any other value selects the premium-on one.
 * onCreateView caches views, then observes the activity-scoped MainActivityViewModel: a code to
 * prefill, activation results, in-app and subscription prices from Google Play, verified purchase
 * days and the current subscription, each updating its part of the screen. When Play billing is
 * disabled, stored prices are shown instead, in a currency the user picks that is kept in
 * SharedPreferences and drawn by updateOldPrices and updatePrice. The remaining listeners open the
 * FAQ tab, payment details, messengers and the in-app chat.
 */
package com.velromex.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.velromex.MainActivity
import com.velromex.MainActivityViewModel
import com.velromex.R
import com.velromex.SaveSettings
import com.velromex.model.FaqQuestion
import com.velromex.model.Price
import com.velromex.model.enums.PlayBillingType
import com.velromex.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.lang.Math.rint

/**
 * Same text as the key read and written in "defaultSP" in onCreateView.
 */
const val SHARED_PREF_CURRENT_CURRENCY = "currentCurrency"

class PricesFragment : Fragment() {
    /**
     * Scoped to the activity, so LiveData values set by MainActivity or by other fragments reach
     * these observers.
     */
    val viewModel: MainActivityViewModel by activityViewModels()

    lateinit var subsLinearLayout: LinearLayout
    lateinit var cl7daysSub: ConstraintLayout
    lateinit var cl30daysSub: ConstraintLayout
    var tv7daySub: TextView? = null
    var tv7daySubPrice: TextView? = null
    var tv30daySub: TextView? = null
    var tv30daySubPrice: TextView? = null
    lateinit var tv7daysFreeTrial: TextView
    lateinit var tv30daysFreeTrial: TextView

    var etCode: EditText? = null
    var tvSend: TextView? = null
    lateinit var llSubs: LinearLayout
    lateinit var tvBillingNotAvailable: TextView
    var clEnterCode: ConstraintLayout? = null
    var clMainContainer: ConstraintLayout? = null
    lateinit var clPremiumFooter: ConstraintLayout
    var tvCode: TextView? = null
    var tvAnswers: TextView? = null
    var ivLock: ImageView? = null
    var tvActivated: TextView? = null
    lateinit var tvRequisites: TextView
    var tv1day: TextView? = null
    var tv7days: TextView? = null
    var tv100days: TextView? = null
    var tv30days: TextView? = null
    var tvTopText: TextView? = null
    var tv100daysOld: TextView? = null
    var tv7daysOld: TextView? = null
    var tv1dayOld: TextView? = null
    var tv30daysOld: TextView? = null
    var prices: ArrayList<Price> = ArrayList<Price>()
    /**
     * Parallel to currencyTVs: button i selects currencies[i]. The order must therefore match the
     * ids assigned to the buttons (USD, EUR, RUB, UAH, KZT).
     */
    var currencies = arrayOf("USD", "EUR", "RUB", "UAH", "KZT")
    var currencyTVs = arrayOfNulls<TextView>(5)
    /**
     * Replaced by the saved choice in onCreateView.
     */
    var currentCurrency = "USD"
    var sp: SharedPreferences? = null
    lateinit var flRequisitesContainer: FrameLayout
    var flRequisites: FrameLayout? = null
    var faq: ArrayList<FaqQuestion>? = null
    lateinit var llCurrencies: LinearLayout
    lateinit var pricesTableLayout: TableLayout
    lateinit var pricesTableLayout2: TableLayout
    lateinit var pricesTableLayoutOld: TableLayout
    /**
     * Set once in-app prices from Google Play have been shown.
     */
    var gotPricesFromGoogle = false
    var cameFromBuyActionOnHomePage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // FAQ list passed in by newInstance; it stays null when no arguments were set.
            faq = it.getParcelableArrayList("faq")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // loadPremiumInfo fills the static guid, premiumCode and premiumExpirationDateMSK read
        // below, so it must run before the layout is chosen.
        val saveSettings = SaveSettings(requireContext())
        saveSettings.loadPremiumInfo()
        // Both layouts must contain every id that is assigned to a lateinit field below, because
        // storing a missing (null) view in a non-null property throws. The nullable fields
        // tolerate ids that one layout lacks.
        val view = inflater.inflate(if (SaveSettings.guid=="") R.layout.fragment_prices_premium_off else R.layout.fragment_prices_premium_on, container, false)
        tvSend = view.findViewById(R.id.tvSend)
        etCode = view.findViewById(R.id.etCode)
        tvCode = view.findViewById(R.id.tvCode)
        ivLock = view.findViewById(R.id.ivLock)
        tvAnswers = view.findViewById(R.id.tvAnswers)
        flRequisites = view.findViewById(R.id.flRequisites)
        tvActivated = view.findViewById(R.id.tvActivated)
        clMainContainer = view.findViewById(R.id.clMainContainer)
        clPremiumActivated = view.findViewById(R.id.clPremiumActivated)
        clEnterCode = view.findViewById(R.id.clEnterCode)
        tvTopText = view.findViewById(R.id.tvTopText)
        tv7daySub = view.findViewById(R.id.tv7daysSub)
        tv7daySubPrice = view.findViewById(R.id.tvPrice7daysSub)
        tv30daySub = view.findViewById(R.id.tv30daysSub)
        tv30daySubPrice = view.findViewById(R.id.tvPrice30daysSub)
        tv1day = view.findViewById(R.id.tv1day)
        tv7days = view.findViewById(R.id.tv7days)
        tv100days = view.findViewById(R.id.tv100days)
        tv30days = view.findViewById(R.id.tv30days)
        tv100daysOld = view.findViewById(R.id.tv100daysOld)
        tv7daysOld = view.findViewById(R.id.tv7daysOld)
        tv1dayOld = view.findViewById(R.id.tv1dayOld)
        tv30daysOld = view.findViewById(R.id.tv30daysOld)
        subsLinearLayout = view.findViewById(R.id.llSubs)
        pricesTableLayout = view.findViewById(R.id.tableLayout)
        pricesTableLayout2 = view.findViewById(R.id.tableLayout2)
        pricesTableLayoutOld = view.findViewById(R.id.tableLayoutOldPrices)
        tvBillingNotAvailable = view.findViewById(R.id.tvBillingNotAvailable)
        tvBuyTitle = view.findViewById(R.id.tvBuyTitle)
        llCurrencies = view.findViewById(R.id.llCurrencies)
        flRequisitesContainer = view.findViewById(R.id.flRequisitesContainer)
        tvRequisites = view.findViewById(R.id.tvRequisites)
        currencyTVs[0] = view.findViewById(R.id.tvUSD)
        currencyTVs[1] = view.findViewById(R.id.tvEUR)
        currencyTVs[2] = view.findViewById(R.id.tvRUB)
        currencyTVs[3] = view.findViewById(R.id.tvUAH)
        currencyTVs[4] = view.findViewById(R.id.tvKZT)
        clPremiumFooter = view.findViewById(R.id.clPremiumFooter)
        cl7daysSub = view.findViewById(R.id.cl7daysSub)
        cl30daysSub = view.findViewById(R.id.cl30daysSub)
        tv7daysFreeTrial = view.findViewById(R.id.tv7daysFreeTrial)
        tv30daysFreeTrial = view.findViewById(R.id.tv30daysFreeTrial)
        llSubs = view.findViewById(R.id.llSubs)

        // Blank codes are ignored, so only a real code overwrites the field.
        viewModel.displayPremiumCodeLiveData.observe(viewLifecycleOwner, { code: String ->
            if (code.isNotEmpty()) { etCode!!.setText(code) }
        })

        // Only a true value acts: the keyboard is hidden, the field is cleared and a dialog offers
        // to jump to the home tab.
        viewModel.premiumBeenActivatedLiveData.observe(viewLifecycleOwner, { activated: Boolean ->
            if (!activated) {
                return@observe
            }
            Utils.hideKeyboard(requireActivity(), etCode!!)
            etCode!!.setText("")
            // ic_unlock is used from API 21 up, and the unlock drawable below that.
            AlertDialog.Builder(requireContext())
                .setIcon(ContextCompat.getDrawable(requireContext(), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.ic_unlock else R.drawable.unlock))
                .setTitle("Премиум-код успешно активирован")
                .setMessage("Теперь вам открыты платные ставки")
                .setPositiveButton("К ставкам"
                ) { _: DialogInterface?, _: Int ->
                    val mainActivity = requireActivity() as MainActivity
                    val bottomNavigationView: BottomNavigationView = mainActivity.bottomNavigationView!!
                    bottomNavigationView.selectedItemId = R.id.miHome
                }
                .setNeutralButton("OK", null).show()
        })

        // Empty maps are ignored. The map must hold the keys oneDay, sevenDays, hundredDays and
        // thirtyDays, since each is read with !!. Each price view shows its product's price and
        // starts that product's billing flow on tap.
        viewModel.skuDetailsBeenGottenLiveData.observe(viewLifecycleOwner, { skus ->
            if (skus.isEmpty()) {
                return@observe
            }
            // runOnUiThread runs the block at once when already on the main thread.
            requireActivity().runOnUiThread {
                Log.d("devlog", "onCreateView: " + skus.size)
                tvBillingNotAvailable.visibility = View.GONE
                pricesTableLayout.visibility = View.VISIBLE
                pricesTableLayout2.visibility = View.VISIBLE
                tv1day!!.text = skus["oneDay"]!!.price
                tv7days!!.text = skus["sevenDays"]!!.price
                tv100days!!.text = skus["hundredDays"]!!.price
                tv30days!!.text = skus["thirtyDays"]!!.price
                tv1day!!.setOnClickListener {
                    viewModel.launchBillingFlow(skus["oneDay"]!!, requireActivity())
                }
                tv7days!!.setOnClickListener {
                    viewModel.launchBillingFlow(skus["sevenDays"]!!, requireActivity())
                }
                tv100days!!.setOnClickListener {
                    viewModel.launchBillingFlow(skus["hundredDays"]!!, requireActivity())
                }
                tv30days!!.setOnClickListener {
                    viewModel.launchBillingFlow(skus["thirtyDays"]!!, requireActivity())
                }
                gotPricesFromGoogle = true
            }
        })

        // Subscription prices; the map must hold sevenDays and thirtyDays, each read with !!.
        viewModel.skuDetailsSubBeenGottenLiveData.observe(viewLifecycleOwner, { skus ->
            if (skus.isEmpty()) {
                return@observe
            }
            requireActivity().runOnUiThread {
                tvBillingNotAvailable.visibility = View.GONE
                subsLinearLayout.visibility = View.VISIBLE
                tv7daySubPrice!!.text = skus["sevenDays"]!!.price
                tv30daySubPrice!!.text = skus["thirtyDays"]!!.price
                // Both trial labels follow the seven-day product. They are shown only if it has a
                // trial period and no premium code is stored.
                if (skus["sevenDays"]!!.freeTrialPeriod != "" && SaveSettings.premiumCode == "") {
                    tv7daysFreeTrial.visibility = View.VISIBLE
                    tv30daysFreeTrial.visibility = View.VISIBLE
                } else {
                    tv7daysFreeTrial.visibility = View.GONE
                    tv30daysFreeTrial.visibility = View.GONE
                }
                val premiumExpirationDate: Date?  = SaveSettings.premiumExpirationDateMSK
                // Evaluated once when prices arrive and captured by the listeners, so an expiry
                // passing while the screen is open goes unnoticed.
                val isPremiumActive = premiumExpirationDate != null && premiumExpirationDate.compareTo(Date()) > 0
                // Purchase listeners are set only when there is no active subscription. Otherwise
                // the subscription observer sets the buttons' listeners.
                if (viewModel.currentActiveSubscriptionLiveData.value == "") {
                    tv7daySub!!.setOnClickListener {
                        // An unexpired premium asks for confirmation first, because the new
                        // subscription starts today.
                        if (isPremiumActive) {
                            AlertDialog.Builder(requireContext())
                                .setMessage("У вас еще не закончилась предыдущая подписка. Тем не менее, новая начнется сегодня. Продождить?")
                                .setPositiveButton("Продолжить"
                                ) { _, _ -> viewModel.launchBillingFlow(skus["sevenDays"]!!, requireActivity()) }
                                .setNeutralButton("Отменить") { _, _ -> }
                                .show()
                        } else {
                            viewModel.launchBillingFlow(skus["sevenDays"]!!, requireActivity())
                        }
                    }
                    tv30daySub!!.setOnClickListener {
                        if (isPremiumActive) {
                            AlertDialog.Builder(requireContext())
                                .setMessage("У вас еще не закончилась предыдущая подписка. Тем не менее, новая начнется сегодня. Продождить?")
                                .setPositiveButton("Продолжить"
                                ) { _, _ -> viewModel.launchBillingFlow(skus["thirtyDays"]!!, requireActivity()) }
                                .setNeutralButton("Отменить") { _, _ -> }
                                .show()
                        } else {
                            viewModel.launchBillingFlow(skus["thirtyDays"]!!, requireActivity())
                        }
                    }
                }

            }
        })

        // Any count except 0 shows a dialog. The noun follows the count: 1 gives "день", 3 gives
        // "дня" and 7 gives "дней".
        viewModel.purchaseTokenBeenVerifiedDaysCountLiveData.observe(viewLifecycleOwner, { days: Int? ->
            if (days == null || days != 0) {
                AlertDialog.Builder(requireContext())
                    .setTitle("Операция успешна")
                    .setMessage("Премиум продлен на $days " + if (days == null || days != 1) if (days!! < 5) "дня" else "дней" else "день")
                    .setPositiveButton("OK", null)
                    .show()
            }
        })

        // Subscriptions are offered only when Play billing is on and the billing type isn't
        // IN_APP.
        viewModel.currentActiveSubscriptionLiveData.observe(viewLifecycleOwner, { sub: String ->
            if (viewModel.googlePlayBillingEnabled && viewModel.playBillingType != PlayBillingType.IN_APP) {
                llSubs.visibility = View.VISIBLE
            } else {
                llSubs.visibility = View.GONE
            }

            // No subscription: both buttons get the buy style and label, and the payment details
            // block is shown.
            if (sub.isEmpty()) {
                tv7daySub!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.White))
                tv30daySub!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.White))
                tv7daySub!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_button_buy)
                tv30daySub!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_button_buy)
                tv7daySub!!.text = "Подписаться"
                tv30daySub!!.text = "Подписаться"
                flRequisitesContainer.visibility = View.VISIBLE
            } else {
                // Subscribed: both buttons switch to the subscribed style, and the payment details
                // are hidden only when Play billing is on.
                tv7daySub!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
                tv30daySub!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
                tv7daySub!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_btn_subscribed)
                tv30daySub!!.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_btn_subscribed)
                tv7daySub!!.text = "Вы подписаны!"
                tv30daySub!!.text = "Вы подписаны!"
                if (viewModel.googlePlayBillingEnabled) {
                    flRequisitesContainer.visibility = View.GONE
                }
                // The dialog text depends on autoRenewingSub and shows premiumExpirationDateMSK,
                // which must be non-null by the time the button is tapped. The date uses the
                // default locale and time zone.
                val ocl = View.OnClickListener {
                    @SuppressLint("SimpleDateFormat")
                    val sdf = SimpleDateFormat("d MMM yyyy")
                    AlertDialog.Builder(requireContext())
                        .setIcon(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_launcher))
                        .setTitle("Ваша подписка")
                        .setMessage((if (viewModel.autoRenewingSub) "Следующий платежный период начинается "
                                         else "Подписка отменена.\nТекущий оплаченный период заканчивается ")
                            + sdf.format(SaveSettings.premiumExpirationDateMSK!!)
                            + "\nПерейдите в настройки Google Play чтобы изменить вашу подписку")
                        .setPositiveButton("К настройкам") { _: DialogInterface?, _: Int ->
                            try {
                                // Opens the Play subscriptions page for the current product id and
                                // this package. If no app can handle it, a toast appears instead.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + viewModel.currentActiveSubscriptionLiveData.value + "&package=com.velromex")))
                            } catch (e: ActivityNotFoundException) {
                                Log.d("devlog", "onCreateView: $e")
                                Toast.makeText(requireContext(), "Невозможно открыть Google Play", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .setNeutralButton("Закрыть", null).show()
                }
                // Only the active plan's block stays visible, and only its button gets the info
                // dialog. An id matching neither plan changes neither block.
                if (sub == viewModel.sub7daysId) {
                    cl7daysSub.visibility = View.VISIBLE
                    cl30daysSub.visibility = View.GONE
                    tv7daySub!!.setOnClickListener(ocl)
                } else if (sub == viewModel.sub30daysId) {
                    cl7daysSub.visibility = View.GONE
                    cl30daysSub.visibility = View.VISIBLE
                    tv30daySub!!.setOnClickListener(ocl)
                }
            }
        })
        //END OF OBSERVERS
        if (SaveSettings.guid != "") {
            // Runs only on the premium-on layout, where tvCode and the lock views exist.
            tvCode!!.text = SaveSettings.premiumCode.uppercase(Locale.ROOT)
            // An expiry equal to or later than now counts as active here.
            if (SaveSettings.premiumExpirationDateMSK != null && SaveSettings.premiumExpirationDateMSK!!.compareTo(Date()) >= 0) {
                ivLock!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unlock))
                // Shows the last full day: one day (86,400,000 ms) is subtracted and the date is
                // formatted in Moscow time, so an expiry at 10 Mar 00:00 Moscow time shows 9 Mar.
                val expDateMinusOne = Date(SaveSettings.premiumExpirationDateMSK!!.time - 1000 * 60 * 60 * 24)
                val locale = Locale("ru")
                val sdfMSK = SimpleDateFormat("d MMM yyyy", locale)
                sdfMSK.timeZone = TimeZone.getTimeZone("Europe/Moscow")
                tvActivated!!.text = getString(R.string.premium_is_activated, sdfMSK.format(expDateMinusOne))
            } else {
                ivLock!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_lock))
                tvActivated!!.text = "Срок действия кода истек"
            }
        }
        // Saved currency, USD by default; the key text equals SHARED_PREF_CURRENT_CURRENCY.
        sp = requireContext().getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
        currentCurrency = sp!!.getString("currentCurrency", "USD")!!
        // First render with the saved currency. On the non-billing path, the performClick below
        // renders again and sets the button states.
        updateOldPrices()
        // An empty field shows a toast and sends nothing.
        tvSend!!.setOnClickListener {
            if (etCode!!.text.isEmpty()) {
                Toast.makeText(requireContext(), "Введите ключ доступа", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            viewModel.activatePremium(etCode!!.text.toString())
        }

        val ss = SpannableString(tvAnswers!!.text)
        tvAnswers!!.text = ss
        tvAnswers!!.setOnClickListener {
            val activity = requireContext() as MainActivity
            activity.selectFaqTab(requireActivity().supportFragmentManager.beginTransaction(), true, -2)
        }
        flRequisites!!.setOnClickListener {
            // Opens the payment section of the website in a browser.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://tips-site.example/#pay"))
            startActivity(intent)
        }
        // Opens Telegram with an empty message to the contact held in viewModel.telegram. The icon
        // and the label share this listener, as do the Viber, WhatsApp and chat pairs below.
        val onClick = View.OnClickListener {
            Utils.intentMessageTelegram(requireActivity(), "", viewModel.telegram)
        }
        view.findViewById<ImageView>(R.id.ivTelegram).setOnClickListener(onClick)
        view.findViewById<TextView>(R.id.tvTelegram).setOnClickListener(onClick)
        val onClickForViber = View.OnClickListener {
            Utils.openViber(requireContext() as MainActivity)
        }
        view.findViewById<ImageView>(R.id.ivViber).setOnClickListener(onClickForViber)
        view.findViewById<TextView>(R.id.tvViber).setOnClickListener(onClickForViber)
        val onClickForWhatsApp = View.OnClickListener {
            Utils.openWhatsApp(requireContext() as MainActivity)
        }
        view.findViewById<ImageView>(R.id.ivWhatsUp).setOnClickListener(onClickForWhatsApp)
        view.findViewById<TextView>(R.id.tvWhatsApp).setOnClickListener(onClickForWhatsApp)
        val onClickForChat = View.OnClickListener {
            val ma = requireActivity() as MainActivity
            val bottomNavigationView = ma.bottomNavigationView!!
            // Makes bottom menu group 0 non-checkable, so no bottom item stays highlighted while
            // the chat tab is open.
            bottomNavigationView.menu.setGroupCheckable(0, false, true)
            ma.selectChatTab(ma.supportFragmentManager.beginTransaction(), true)
        }
        view.findViewById<ImageView>(R.id.ivChat).setOnClickListener(onClickForChat)
        view.findViewById<TextView>(R.id.tvChat).setOnClickListener(onClickForChat)
        updateTopText()
        // The chat row is hidden when chat is disabled in settings.
        if (!saveSettings.getChatEnabled()) {
            view.findViewById<View>(R.id.llChat).visibility = View.GONE
        }
        // With Play billing on, the currency switch and the stored price table are hidden.
        // Otherwise the billing-unavailable note is hidden and the payment details block is
        // re-anchored 12 dp under the stored price table.
        if (viewModel.googlePlayBillingEnabled) {
            llCurrencies.visibility = View.GONE
            pricesTableLayoutOld.visibility = View.GONE
        } else {
            tvBillingNotAvailable.visibility = View.GONE
            llCurrencies.visibility = View.VISIBLE
            pricesTableLayoutOld.visibility = View.VISIBLE
            val cSet = ConstraintSet()
            cSet.clone(clMainContainer)
            cSet.clear(flRequisitesContainer.id, ConstraintSet.TOP)
            cSet.connect(flRequisitesContainer.id, ConstraintSet.TOP, pricesTableLayoutOld.id, ConstraintSet.BOTTOM, Utils.convertDpToPixel(12f, requireContext()).toInt())
            cSet.applyTo(clMainContainer)
            tvRequisites.text = "реквизиты для оплаты"
            // Tapping a currency saves it, redraws the stored prices and disables that button in
            // black regular type. Every other button is re-enabled in blue light type, and each
            // listener captures its own i.
            for (i in currencyTVs.indices) {
                val tv = currencyTVs[i]!!
                tv.setOnClickListener {
                    currentCurrency = currencies[i]
                    updateOldPrices()
                    sp!!.edit().putString("currentCurrency", currencies[i]).apply()
                    tv.isEnabled = false
                    tv.setTextColor(Color.BLACK)
                    tv.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    for (j in currencyTVs.indices) {
                        if (i == j) continue
                        currencyTVs[j]!!.isEnabled = true
                        currencyTVs[j]!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue))
                        currencyTVs[j]!!.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
                    }
                }
            }
            // Applies the saved currency through the same listener. The saved value must be one of
            // the five, because indexOf returns -1 otherwise and the array access throws.
            currencyTVs[currencies.indexOf(currentCurrency)]!!.performClick()
        }
        return view
    }

    /**
     * Does nothing when Play billing is on or no prices are saved. Otherwise the list must contain
     * entries for 1, 7, 30 and 100 days, each read with !!, and find takes the first match.
     */
    fun updateOldPrices() {
        if (viewModel.googlePlayBillingEnabled) {
            return
        }
        prices = SaveSettings(requireContext()).getPrices()
        if (prices.isEmpty()) {
            return
        }
        var days7p: Price = prices.find { p -> p.days == 7 }!!
        var days1p: Price = prices.find { p -> p.days == 1 }!!
        var days100p: Price = prices.find { p -> p.days == 100 }!!
        var days30p: Price = prices.find { p -> p.days == 30 }!!

        updatePrice(tv1dayOld!!, days1p)
        updatePrice(tv7daysOld!!, days7p)
        updatePrice(tv100daysOld!!, days100p)
        updatePrice(tv30daysOld!!, days30p)
    }

    /**
     * Picks the symbol and amount for currentCurrency. Any code other than USD, EUR, UAH and RUB
     * gets the tenge sign and the kzt field.
     */
    fun updatePrice(tvPrice: TextView, price: Price) {
        val sign = when (currentCurrency) {
            "USD" -> "$"
            "EUR" -> "€"
            "UAH" -> "₴"
            "RUB" -> "₽"
            else -> "₸"
        }
        var priceFloat = (if (currentCurrency == "USD") price.usd
            else if (currentCurrency == "EUR") price.eur
            else if (currentCurrency == "UAH") price.uah
            else if (currentCurrency == "RUB") price.rub
            else price.kzt)
        // RUB, UAH and KZT are rounded to whole units with rint, which sends halves to the even
        // neighbour: 1499.5 becomes 1500 and 348.5 becomes 348.
        if (currentCurrency != "USD" && currentCurrency != "EUR") {
            priceFloat = rint(priceFloat.toDouble()).toFloat()
        }
        val formatSymbols = DecimalFormatSymbols(Locale.ENGLISH)
        formatSymbols.decimalSeparator = '.'
        formatSymbols.groupingSeparator = ' '
        // Groups thousands with a space and keeps at most one decimal with a dot: 1500 becomes "1
        // 500 ₽", 12.5 becomes "12.5 $" and 9.99 becomes "10 $".
        val formatter = DecimalFormat("###,###.#", formatSymbols)
        tvPrice.text = formatter.format(priceFloat) + " " + sign
    }

    /**
     * Renders the HTML text from SaveSettings and passes its full range through Utils.trim. Its
     * links become tappable with a blue highlight.
     */
    fun updateTopText() {
        val ss = SaveSettings(requireContext())
        val html = HtmlCompat.fromHtml(ss.getPricesTopText(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val topString: CharSequence = Utils.trim(html, 0, html.length)
        tvTopText!!.text = topString
        tvTopText!!.movementMethod = LinkMovementMethod.getInstance()
        tvTopText!!.highlightColor = Color.BLUE
    }

    /**
     * Assigned in onCreateView along with the other views.
     */
    var clPremiumActivated: ConstraintLayout? = null
    lateinit var tvBuyTitle: TextView

    companion object {
        /**
         * Puts the FAQ list under "faq", which onCreate reads back.
         */
        fun newInstance(faq: ArrayList<FaqQuestion>): PricesFragment {
            val fragment = PricesFragment()
            val args = Bundle()
            args.putParcelableArrayList("faq", faq)
            fragment.arguments = args
            return fragment
        }
    }
}
