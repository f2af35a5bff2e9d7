/*
 * Builds the home screen of bets: onCreateView binds the views, underlines the two history links,
 * turns off inner scrolling for the three bet lists, and wires the history, contact and chat links
 * through MainActivity. After setup, the public methods fill the screen from outside data: the
 * three init*Adapter methods set the bet lists, updateRepeatBetBanner and updateTitles read stored
 * settings, and refreshStats loads a month pager of MonthFragment pages. These methods share view
 * state. updatePressToSubscribeMargins reads ivRepeatBet's visibility, and updateRepeatBetBanner
 * reads tvNoFreeBets' visibility, which initFreeBetsAdapter sets. So the free list should be set
 * before the banner and titles are updated.
 */
package com.velromex.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SaveSettings
import com.velromex.adapters.BetsAdapter
import com.velromex.databinding.FragmentHomeBinding
import com.velromex.model.Bet
import com.velromex.model.Team
import com.velromex.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every view field below is null until onCreateView runs, and the methods reach them with !!.
 * Calling any of them before the view exists throws.
 */
class HomeFragment : Fragment() {

    lateinit var binding: FragmentHomeBinding

    var rvFreeBets: RecyclerView? = null
    var rvPaidBets: RecyclerView? = null
    var rvPaidBetsFinished: RecyclerView? = null
    var vpMonthsStats: ViewPager2? = null

    var tvNoFreeBets: TextView? = null
    var tvNoPaidBets: TextView? = null
    var tvGoToHistoryFilterFree: TextView? = null
    var tvGoToHistoryFilterPaid: TextView? = null
    var tvFreeBetsTitle: TextView? = null
    var tvPaidBetsTitle: TextView? = null

    var ivRepeatBet: ImageView? = null

    var progressBar: ProgressBar? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    lateinit var toolbar: Toolbar

    var months: ArrayList<Date>? = null
    /**
     * refreshStats copies into this list in place, so it stays the same list object.
     */
    var bets: ArrayList<Bet> = ArrayList()

    var adapter: MonthsPagerAdapter? = null

    var tvPressToSubscribe: TextView? = null

    var tvPaidBetsSubTitle: TextView? = null

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)


        rvFreeBets = binding.rvFreeBets
        rvPaidBets = binding.rvPaidBets
        rvPaidBetsFinished = binding.rvPaidBetsFinished
        tvNoFreeBets = binding.tvFreeBetsNotFound
        tvNoPaidBets = binding.tvPaidBetsNotFound
        vpMonthsStats = binding.vpMonthsStats
        tvGoToHistoryFilterFree = binding.tvGoToHistoryFilterFree
        tvGoToHistoryFilterPaid = binding.tvGoToHistoryFilterPaid
        ivRepeatBet = binding.ivRepeatBet
        progressBar = binding.progressBar
        swipeRefreshLayout = binding.swipeRefreshLayout
        tvFreeBetsTitle = binding.tvFreeBetsTitle
        tvPaidBetsTitle = binding.tvPaidBetsTitle
        tvPaidBetsSubTitle = binding.tvPaidBetsSubTitle

        toolbar = binding.toolbar

        tvPressToSubscribe = binding.tvPressToSubscribe


        // The span covers the whole text, from 0 to its length, so the full link is underlined.
        var str = tvGoToHistoryFilterFree!!.text
        var ss = SpannableString(str)
        var span = UnderlineSpan()
        ss.setSpan(span, 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvGoToHistoryFilterFree!!.text = ss

        str = tvGoToHistoryFilterPaid!!.text
        ss = SpannableString(str)
        span = UnderlineSpan()
        ss.setSpan(span, 0, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvGoToHistoryFilterPaid!!.text = ss


        rvFreeBets!!.isNestedScrollingEnabled = false
        // These managers report no vertical scrolling, so each list lays out all its rows and
        // leaves scrolling to the parent layout. The init*Adapter methods later replace them with
        // plain LinearLayoutManagers, but nested scrolling stays off.
        rvFreeBets!!.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvPaidBets!!.isNestedScrollingEnabled = false
        rvPaidBets!!.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvPaidBetsFinished!!.isNestedScrollingEnabled = false
        rvPaidBetsFinished!!.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // The activity's lock flag is set before the bottom navigation item changes. The history
        // tab is then opened directly with a date built from the activity's default filter.
        tvGoToHistoryFilterFree!!.setOnClickListener {
            (requireContext() as MainActivity).lockBottomNavigationViewOnItemSelected = true
            val bottomNavigationView =
                (requireContext() as MainActivity).bottomNavigationView
            bottomNavigationView!!.selectedItemId = R.id.miBetsHistory

            val cal = Calendar.getInstance()
            // Day 1 is set so that a target month shorter than today's day of month can't roll
            // over into the next month. Calendar months start at 0, so a defaultFilteredMonth of 4
            // means the fifth month.
            cal[Calendar.DAY_OF_MONTH] = 1
            cal[Calendar.YEAR] = (requireContext() as MainActivity).defaultFilteredYear
            cal[Calendar.MONTH] = (requireContext() as MainActivity).defaultFilteredMonth

            val ma = requireContext() as MainActivity
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            ma.selectBetsHistoryTab(transaction, true, cal.time, true)
        }

        // This works like the free-bets link, except that selectBetsHistoryTab gets the extra
        // arguments false and true.
        tvGoToHistoryFilterPaid!!.setOnClickListener {
            (requireContext() as MainActivity).lockBottomNavigationViewOnItemSelected = true
            val bottomNavigationView =
                (requireContext() as MainActivity).bottomNavigationView
            bottomNavigationView!!.selectedItemId = R.id.miBetsHistory

            val cal = Calendar.getInstance()
            cal[Calendar.DAY_OF_MONTH] = 1
            cal[Calendar.YEAR] = (requireContext() as MainActivity).defaultFilteredYear
            cal[Calendar.MONTH] = (requireContext() as MainActivity).defaultFilteredMonth

            val ma = requireContext() as MainActivity
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            ma.selectBetsHistoryTab(transaction, true, cal.time, false, true)
        }
        val ma = (requireContext() as MainActivity)

        var params = ma.binding.nvFilters.layoutParams as DrawerLayout.LayoutParams


        params.gravity = -1
        ma.setSupportActionBar(toolbar)
        // The activity is asked to refresh this fragment's data once its views and toolbar are in
        // place.
        ma.refreshHomeFragmentData()

        swipeRefreshLayout!!.setOnRefreshListener {
            // Pull-to-refresh only starts a server sync here; nothing in this file stops the
            // refresh spinner.
            ma.viewModel.syncDataWithServer()
        }

        //contacts
        binding.llTg.setOnClickListener {
            Utils.intentMessageTelegram((requireActivity()), "", ma.viewModel.telegram)
        }
        binding.llWa.setOnClickListener {
            // A number of exactly 10 characters gets "38" put in front, so "0501234567" becomes
            // "380501234567". Any other length is used unchanged.
            var number = ma.viewModel.whatsapp
            if (number.length == 10) {
                number = "38$number"
            }

            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=$number&text=%D0%9F%D0%BE%D0%B4%D0%BF%D0%B8%D1%81%D0%BA%D0%B0%20%D0%BD%D0%B0%20%D1%80%D0%B0%D1%81%D1%81%D1%8B%D0%BB%D0%BA%D1%83")
            )
            requireContext().startActivity(i)
        }
        binding.llEmail.setOnClickListener {
            val i = Intent(
                Intent.ACTION_VIEW, Uri.parse("http://bets-contacts.example/email")
            )
            requireContext().startActivity(i)
        }


        //chat start press
        val s = "Или пишите любые вопросы в наш онлайн чат"
        val ss2 = SpannableString(s)
        // "онлайн" starts the last words of s, and 10 characters reach exactly to the end of
        // "онлайн чат". If the text changes so that indexOf returns -1, the span range becomes
        // invalid.
        val startIndexChat = s.indexOf("онлайн")
        // highlight "онлайн чат"
        val endIndexChat = startIndexChat + 10
        ss2.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(), R.color.blue
                )
            ), startIndexChat, endIndexChat, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        ss2.setSpan(
            UnderlineSpan(), startIndexChat, endIndexChat, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.tvPressToStartChat.text = ss2
        binding.tvPressToStartChat.setOnClickListener {


            val bottomNavigationView: BottomNavigationView = ma.bottomNavigationView!!
            // Group 0 of the bottom menu is made non-checkable, so no bottom item looks selected
            // while the chat tab is open.
            bottomNavigationView.menu.setGroupCheckable(0, false, true)

            val transaction =
                ma.supportFragmentManager.beginTransaction()

            ma.selectChatTab(transaction, true)


        }

        // The chat link is built regardless and only hidden afterwards when chat is off.
        if (!ma.viewModel.chatEnabled) binding.tvPressToStartChat.visibility = View.GONE


        return binding.root
    }


    /**
     * The fragment is shown and hidden rather than recreated, so its toolbar is set as the action
     * bar again each time it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val ma = (requireActivity() as MainActivity)
            ma.setSupportActionBar(toolbar)
        }
    }

    /**
     * Only the free list passes true as BetsAdapter's last argument. After that, the margins are
     * recomputed from whether any free bets exist.
     */
    fun initFreeBetsAdapter(bets: ArrayList<Bet>, teams: ArrayList<Team>) {

        rvFreeBets!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        rvFreeBets!!.adapter = BetsAdapter(
            requireContext(), bets, teams, null, true
        )

        updatePressToSubscribeMargins(bets.isNotEmpty())
    }

    /**
     * With free bets, the top margin depends on the banner: 12dp when ivRepeatBet is gone and 8dp
     * when it shows. With no free bets, the empty text is shown and the margin is 12dp. The new
     * margin is written into the existing layout params object.
     */
    fun updatePressToSubscribeMargins(betsNotEmpty: Boolean) {
        val lp = tvPressToSubscribe!!.layoutParams as LinearLayout.LayoutParams
        if (betsNotEmpty) {
            tvNoFreeBets!!.visibility = View.GONE
            val topMargin: Float = if (ivRepeatBet!!.visibility == View.GONE) {
                12f
            } else {
                8f
            }
            lp.topMargin = Utils.convertDpToPixel(topMargin, requireContext()).toInt()
        } else {
            tvNoFreeBets!!.visibility = View.VISIBLE
            val topMargin: Float = 12f
            lp.topMargin = Utils.convertDpToPixel(topMargin, requireContext()).toInt()
        }
    }

    fun initPaidBetsAdapter(bets: ArrayList<Bet>, teams: ArrayList<Team>) {
        rvPaidBets!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        rvPaidBets!!.adapter = BetsAdapter(requireContext(), bets, teams, null)

        // The empty-list text shows only when the paid list has no bets.
        if (bets.isNotEmpty()) {
            tvNoPaidBets!!.visibility = View.GONE
        } else {
            tvNoPaidBets!!.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the other two lists, this one has no empty-state text to toggle.
     */
    fun initPaidBetsFinishedAdapter(bets: ArrayList<Bet>, teams: ArrayList<Team>) {
        rvPaidBetsFinished!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        rvPaidBetsFinished!!.adapter = BetsAdapter(requireContext(), bets, teams, null)
    }

    /**
     * The stored flag decides the banner, but the banner never shows while the no-free-bets text
     * is visible. The margins are recomputed after ivRepeatBet's visibility is set, because they
     * depend on it.
     */
    fun updateRepeatBetBanner() {
        val ss = SaveSettings(requireContext())
        var shouldShow = ss.getShouldShowRepeatBetBanner()

        if (tvNoFreeBets!!.visibility == View.VISIBLE) {
            shouldShow = false
        }

        val url = ss.getRepeatBetUrl()

        ivRepeatBet!!.visibility = if (shouldShow) View.VISIBLE else View.GONE

        updatePressToSubscribeMargins(tvNoFreeBets!!.visibility == View.GONE)

        val urlImg = getString(R.string.api_url) + "img/marathon-banner.png"
        // Both the disk and memory caches are skipped, so the banner image is fetched again on
        // every call.
        val builder = Glide.with(this).load(
            urlImg
        ).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)

        builder.into(ivRepeatBet!!)

        // The click opens the URL read from settings when this method ran, not when the banner is
        // clicked.
        ivRepeatBet!!.setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

    }

    /**
     * Both info objects may be null, and each is handled separately.
     */
    fun updateTitles() {
        val ss = SaveSettings(requireContext())

        val paidBetsInfo = ss.getHomePagePaidBetsInfo()
        val freeBetsInfo = ss.getHomePageFreeBetsInfo()

        if (paidBetsInfo != null) {
            tvPaidBetsTitle!!.text = paidBetsInfo.title.uppercase(Locale.ROOT)
            // The literal text "null" counts as no subtitle, as well as the shouldShowSubtitle
            // flag being false.
            if (paidBetsInfo.shouldShowSubtitle && paidBetsInfo.subtitle != "null") {
                tvPaidBetsSubTitle!!.visibility = View.VISIBLE
                tvPaidBetsSubTitle!!.text = paidBetsInfo.subtitle
            } else {
                tvPaidBetsSubTitle!!.visibility = View.GONE
            }
        }
        if (freeBetsInfo != null) {

            // When the free list has at least one item, the fixed title is used. When it is empty
            // or has no adapter, the stored title is used. With no stored info at all, the fixed
            // title is used too.
            if (rvFreeBets!!.adapter != null && rvFreeBets!!.adapter!!.itemCount != 0) {
                tvFreeBetsTitle!!.text = "Бесплатная надежная ставка".uppercase(Locale.ROOT)
            } else {
                tvFreeBetsTitle!!.text = freeBetsInfo.title.uppercase(Locale.ROOT)
            }
        } else {
            tvFreeBetsTitle!!.text = "Бесплатная надежная ставка".uppercase(Locale.ROOT)
        }


        // The free list's adapter is re-bound so its rows can reflect the updated settings.
        if (rvFreeBets!!.adapter != null) {
            rvFreeBets!!.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A new pager adapter is built on every call, and the pager is then moved to the last month.
     * For example, 6 months select item 5.
     */
    fun refreshStats(bets: ArrayList<Bet>, months: ArrayList<Date>) {
        this.bets.clear()
        this.bets.addAll(bets)
        this.months = months

        adapter = MonthsPagerAdapter(this, months)
        vpMonthsStats!!.adapter = adapter

        // If the pager is already laid out, it jumps at once. Otherwise a one-time layout listener
        // removes itself and then jumps, so the move happens only after the first layout.
        if (ViewCompat.isLaidOut(vpMonthsStats!!) && !vpMonthsStats!!.isLayoutRequested) {
            vpMonthsStats!!.setCurrentItem(months.size - 1, true)
        } else {
            vpMonthsStats!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    vpMonthsStats!!.setCurrentItem(months.size - 1, true)
                }
            })
        }
    }

    /**
     * These step the pager by one page from its current position.
     */
    fun scrollToNextMonth() {
        vpMonthsStats!!.currentItem += 1
    }

    fun scrollToPreviousMonth() {
        vpMonthsStats!!.currentItem -= 1
    }

    /**
     * Each page is a MonthFragment for one date, told whether it is the first and whether it is
     * the last page. With 3 months, page 0 gets (true, false), page 1 gets (false, false) and page
     * 2 gets (false, true). A single month gets both true.
     */
    inner class MonthsPagerAdapter(
        f: Fragment, private val months: ArrayList<Date>
    ) : FragmentStateAdapter(f) {
        override fun getItemCount(): Int {
            return months.size
        }

        override fun createFragment(position: Int): Fragment {
            return MonthFragment.newInstance(
                months[position], position == 0, position == months.size - 1
            )
        }
    }
}
