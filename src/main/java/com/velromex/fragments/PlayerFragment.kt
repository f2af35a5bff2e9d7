/*
 * Lists every bet for one tag, with a stats header and a tag description loaded from the server.
 * The tag id comes from the arguments bundle written by newInstance. onCreateView caches the
 * views, stores the id in MainActivity's view model, sets the toolbar title, wires scrolling and
 * starts DownloadFileFromURL. initAdapter, refreshStats and changeScrollToBetsVisibility fill the
 * list and header later and rely on the cached view fields, so they must run after onCreateView.
 * The download task reads the reply on a background thread and passes it through publishProgress
 * to the UI thread, where a changed description is saved, handed to the adapter and shown at the
 * top of the list.
 */
package com.velromex.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.adapters.BetsAdapter
import com.velromex.databinding.FragmentPlayerBinding
import com.velromex.model.Bet
import com.velromex.model.Team
import com.velromex.utils.Operations
import com.velromex.utils.SkewedFrameLayoutStatsLost
import com.velromex.utils.SkewedFrameLayoutStatsReturn
import com.velromex.utils.SkewedFrameLayoutStatsWon
import com.velromex.utils.Utils
import java.net.URL
import java.text.DecimalFormat
import org.json.JSONObject

/**
 * Key for the tag id. onCreateView and newInstance use the same text as a literal, so all three
 * must stay equal.
 */
const val ARG_TAG_ID = "tag id arg"

class PlayerFragment : Fragment() {

    /**
     * These view references are filled in onCreateView and read with !!, so any method using them
     * throws if called before the view exists.
     */
    var toolbar: Toolbar? = null

    var clScrollToBets: ConstraintLayout? = null
    var tvScrollToBets: TextView? = null
    var ivScrollToBets: ImageView? = null
    var adapter: BetsAdapter? = null
    var onScrollListener: RecyclerView.OnScrollListener? = null
    lateinit var binding : FragmentPlayerBinding

    private var rvBets: RecyclerView? = null
    private var tvWins: TextView? = null
    private var tvLoses: TextView? = null
    private var tvReturns: TextView? = null
    private var tvRoi: TextView? = null
    private var tvAvFactor: TextView? = null
    private var tvResult: TextView? = null
    private var clStats: LinearLayout? = null
    private var tvAvFactorTitle: TextView? = null
    private var tvLosesTitle: TextView? = null
    private var llResult: LinearLayout? = null
    private var constraintLayout2: ConstraintLayout? = null
    private var flStatsBetsLostCount: SkewedFrameLayoutStatsLost? = null
    private var flStatsBetsWonCount: SkewedFrameLayoutStatsWon? = null
    private var flStatsBetsReturnedCount: SkewedFrameLayoutStatsReturn? = null
    private var tvBetsNotFound: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        toolbar = binding.toolbarPlayer
        tvWins = binding.includeStats2.tvWins
        tvLoses = binding.includeStats2.tvLoses
        tvReturns = binding.includeStats2.tvReturns
        tvRoi = binding.includeStats2.tvRoi
        tvAvFactor = binding.includeStats2.tvAvFactor
        tvResult = binding.includeStats2.tvResult
        clStats = binding.includeStats2.root
        clScrollToBets = binding.clScrollToBets
        tvScrollToBets = binding.tvScrollToBets
        ivScrollToBets = binding.ivScrollToBets
        tvAvFactorTitle = binding.includeStats2.tvAvFactorTitle
        tvLosesTitle = binding.includeStats2.tvLosesTitle
        llResult = binding.includeStats2.llResult
        constraintLayout2 = binding.includeStats2.constraintLayout2
        flStatsBetsLostCount = binding.includeStats2.flStatsBetsLostCount
        flStatsBetsWonCount = binding.includeStats2.flStatsBetsWonCount
        flStatsBetsReturnedCount = binding.includeStats2.flStatsBetsReturnedCount
        // When the fragment is recreated from saved state, the method stops here and returns no
        // view, so no data load or download starts.
        if (savedInstanceState != null) {
            return null
        }
        // -1 means no tag was given and is stored as null in the view model. The find below then
        // yields null, and the title falls back to the generic word.
        val tagId = requireArguments().getInt("tag id arg", -1)
        val ma = requireActivity() as MainActivity

        (requireActivity() as MainActivity).viewModel.currentSelectedTagId =
            if (tagId == -1) null else tagId
        val tag = ma.viewModel.tags.find { it.id == tagId }
        val teamName = tag?.title ?: "игрока"
        toolbar!!.setTitle("Все ставки на " + teamName)
        rvBets = binding.rvBets
        val lm = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.rvBets.layoutManager = lm
        ma.refreshPlayerFragmentData()
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                adapter!!.showOrHideScrollToBetsTV()
            }
        }
        binding.rvBets.addOnScrollListener(onScrollListener!!)
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        // Jumps to position 1 with a 20 dp offset from the top. The adapter check is posted so it
        // runs after the scroll has been laid out.
        binding.clScrollToBets.setOnClickListener{
            smoothScroller.targetPosition = 1
            lm.scrollToPositionWithOffset(1, Utils.convertDpToPixel(20f, requireContext()).toInt())
            binding.rvBets.post {
                adapter!!.showOrHideScrollToBetsTV()
            }
        }
        clStats!!.setOnClickListener {
            // Only acts when the tag info header is expanded and the view holder for position 0 is
            // still attached.
            val adapter = binding.rvBets.adapter as BetsAdapter?
            if (adapter!!.isTagInfoExpanded) {
                val firstViewHolder =
                    binding.rvBets.findViewHolderForAdapterPosition(0)
                if (firstViewHolder != null) {
                    val scrollOffset = binding.rvBets.computeVerticalScrollOffset()
                    if (scrollOffset < firstViewHolder.itemView.height) {
                        // Scrolls until only 16 dp of the first item stays visible. For an item
                        // 600 px tall with 100 px already scrolled, y = 500, and at 3x density the
                        // list moves 500 − 48 = 452 px.
                        val y = firstViewHolder.itemView.height - scrollOffset
                        binding.rvBets.smoothScrollBy(
                            0, y - Utils.convertDpToPixel(16f, requireContext()).toInt()
                        )
                    }
                }
            }
        }
        (requireActivity() as MainActivity).setSupportActionBar(toolbar)
        // The tag id is sent as is, including -1 when no tag was given.
        val url = requireContext().getString(R.string.api_url) + "get-tag-info.php?key=API_KEY_PLACEHOLDER&tag_id=" + tagId
        // The reply arrives through onProgressUpdate, not onPostExecute, because doInBackground
        // always returns null.
        DownloadFileFromURL().execute(url)
        return binding.root
    }

    /**
     * Each call builds a new adapter from the given lists and the tag id stored in onCreateView,
     * replacing any previous adapter.
     */
    fun initAdapter(bets: ArrayList<Bet>, teams: ArrayList<Team>) {
        adapter = BetsAdapter(
            requireContext(),
            bets,
            teams,
            (requireActivity() as MainActivity).viewModel.currentSelectedTagId
        )
        rvBets!!.adapter = adapter
    }

    /**
     * Rebuilds the options menu each time the fragment is shown or hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (requireActivity() as MainActivity).invalidateOptionsMenu()
    }

    /**
     * Writes one set of totals into the header, the same way as the month page does. The average
     * factor is blank below three bets, zero profit shows "0$", the result is green, black or red
     * by sign, and a NaN ROI shows "0%".
     */
    fun refreshStats(
        wins: Int,
        loses: Int,
        returns: Int,
        profit: Double,
        roi: Double,
        avFactor: Double
    ) {
        // Posted so the titles have a layout. If layout is still null, the margins are left as
        // they are.
        tvAvFactorTitle!!.post {
            if (tvAvFactorTitle!!.layout == null) return@post
            val l = tvAvFactorTitle!!.layout
            val l2 = tvLosesTitle!!.layout
            // Titles got ellipsized: shrink margins and pin the table to the parent's start
            if (l.getEllipsisCount(0) > 0 || l2.getEllipsisCount(0) > 0) {
                var lp = tvAvFactor!!.layoutParams as TableRow.LayoutParams
                val dp4 = Utils.convertDpToPixel(4f, requireContext()).toInt()
                lp.marginStart = dp4
                tvAvFactor!!.layoutParams = lp
                tvRoi!!.layoutParams = lp
                llResult!!.layoutParams = lp
                lp = flStatsBetsWonCount!!.layoutParams as TableRow.LayoutParams
                lp.marginStart = dp4 / 2
                flStatsBetsLostCount!!.layoutParams = lp
                flStatsBetsReturnedCount!!.layoutParams = lp
                flStatsBetsWonCount!!.layoutParams = lp
                val cSet = ConstraintSet()
                cSet.clone(constraintLayout2)
                cSet.clear(R.id.tableLayout2, ConstraintSet.START)
                cSet.connect(R.id.tableLayout2, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                cSet.applyTo(constraintLayout2)
            }
        }
        tvWins!!.text = Utils.formatValue(wins, Utils.AMOUNT_FORMAT)
        tvLoses!!.text = Utils.formatValue(loses, Utils.AMOUNT_FORMAT)
        tvReturns!!.text = Utils.formatValue(returns, Utils.AMOUNT_FORMAT)
        val betsCount = wins + loses + returns
        val df: DecimalFormat
        df = if (roi == 0.0) DecimalFormat(Utils.ROI_FORMAT_NO_SIGN)
        else DecimalFormat(Utils.ROI_FORMAT)
        // With fewer than three bets the average factor is left blank.
        if (betsCount < 3) {
            tvAvFactor!!.text = ""
        } else {
            // Whole averages keep one decimal and others two: 3.0 shows "3.0" and 2.456 shows
            // "2.46".
            val sequence =
            if (avFactor.toInt().toDouble() == avFactor) java.lang.String.format("%.1f", avFactor)
            else java.lang.String.format("%.2f", avFactor)
            tvAvFactor!!.text = sequence
        }
        if (profit != 0.0) {
            tvResult!!.text = Utils.formatValue(profit, Utils.DOLLAR_RESULT_FORMAT)
            tvResult!!.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        } else {
            tvResult!!.text = "0$"
            tvResult!!.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
        val color = if (profit > 0) ContextCompat.getColor(requireContext(), R.color.md_green_700) else
            if (profit == 0.0) ContextCompat.getColor(requireContext(), R.color.md_black_1000) else
                ContextCompat.getColor(requireContext(), R.color.red)
        tvResult!!.setTextColor(color)
        val ss = SpannableString(df.format(roi).toString() + "%")
        val roiString = if (roi.isNaN()) "0%" else ss
        tvRoi!!.text = roiString
    }

    fun showBetsNotFoundLabel(shouldShow: Boolean) {
    }

    /**
     * Posted so it can be called from scroll callbacks; the change lands on a later main-loop
     * turn.
     */
    fun changeScrollToBetsVisibility(newVisibility: Int) {
        clScrollToBets!!.post { clScrollToBets!!.visibility = newVisibility }
    }

    companion object {
        @JvmStatic
        fun newInstance(currentTagId: Int): PlayerFragment {
            val fragment = PlayerFragment()
            val args = Bundle()
            args.putInt("tag id arg", currentTagId)
            fragment.arguments = args
            return fragment
        }
    }

    inner class DownloadFileFromURL : AsyncTask<String, String, String?>() {
        /**
         * Runs on a background thread. Any failure is logged and swallowed, so nothing is
         * published and the header keeps its current description.
         */
        override fun doInBackground(vararg f_url: String): String? {
            try {
                val url = URL(f_url[0])
                // Query string carries the API key, so only the path is logged
                Log.d("http_request", url.path)
                val connection = url.openConnection()
                // Gives up connecting after 3000 ms.
                connection.connectTimeout = 3000
                connection.connect()
                val input = url.openStream()
                val op = Operations()
                // use closes the stream even when reading throws.
                val result = input.use { op.convertStreamToString(it) }
                // Hands the whole body to onProgressUpdate on the UI thread.
                publishProgress(result)
            } catch (e: Exception) {
                Log.e("Error: ", e.toString())
            }
            return null
        }

        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            // A reply that comes after the screen was closed is dropped.
            if (!isAdded) return
            Log.d("http_response", values[0])
            // The reply must be a JSON object with string fields description and title; getString
            // throws otherwise.
            val json = JSONObject(values[0])
            val descr = json.getString("description")
            val title = json.getString("title")
            // Only a changed description triggers work. It is saved under "tag" + id +
            // "description" (for example "tag12description") and the adapter header is rebuilt.
            // After a post, the list returns to the top and the toolbar takes the server's title.
            if (adapter!!.tagDescription != descr) {
                val sharedPref = requireContext().getSharedPreferences(
                    "com.velromex.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE
                )
                sharedPref.edit()
                    .putString("tag" + adapter!!.excludeTagId + "description", descr).apply()
                adapter!!.tagDescription = descr
                adapter!!.initZerosItemView()
                rvBets!!.post {
                    rvBets!!.smoothScrollToPosition(0)
                    toolbar!!.title = "Все ставки на " + title
                }
            }
        }

    }

}
