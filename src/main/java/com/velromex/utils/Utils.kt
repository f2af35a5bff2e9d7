/*
 * Groups stateless helpers in a companion object, so callers use them as Utils.name without an
 * instance. They cover number formatting with fixed separators, dp/sp/px conversion, trimming
 * whitespace from a character range, hiding the keyboard, and opening Telegram, WhatsApp or Viber
 * with a Toast fallback. They also summarise a list of Bet objects into a Stats. The messenger
 * launchers read contact numbers from the MainActivity view model each time they are called.
 */
package com.velromex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.model.Bet
import com.velromex.model.Stats
import com.velromex.model.enums.BetOutcome
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class Utils{

    companion object{

        val DEFAULT_SKEW_IN_DP = 0f
        val AMOUNT_FORMAT = "###,###"
        /**
         * These are patterns for formatValue. The part before ';' is the positive form, and
         * DecimalFormat takes only the prefix and suffix from the negative part.
         */
        val DOLLAR_RESULT_FORMAT = "+###,###.##$;-###,###$"
        val ROI_FORMAT = "+#.##;-#"
        val ROI_FORMAT_NO_SIGN = "#.##;#"
        val DEFAULT_SKEW_IN_DP_STATS = 6f
        val TAGS_SPACING = 2f
        val STARTUP_TAB = R.id.miHome


        fun formatValue(value: Number, formatString:String): String {
            // Separators are set explicitly so the output ignores the device locale. For example,
            // 1234.5 with DOLLAR_RESULT_FORMAT gives "+1 234.5$".
            val symbols = DecimalFormatSymbols(Locale.ENGLISH)
            symbols.decimalSeparator = '.'
            symbols.groupingSeparator = ' '

            val formatter = DecimalFormat(formatString, symbols)

            return formatter.format(value)
        }

        fun spToPx(sp: Float, context: Context): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
        }

        fun convertDpToPixel(dp: Float, context: Context): Float {

            // The scale is densityDpi over the 160 dpi baseline, so 20 dp at 480 dpi is 60 px.
            // convertPixelsToDp divides by the same factor.
            return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun convertPixelsToDp(px: Float, context: Context): Float {

            return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * Trims whitespace inside the range from start (inclusive) to end (exclusive). For
         * example, "  ab " with 0..5 yields "ab". An all-blank range yields an empty sequence
         * because the first loop runs into endTrimmed.
         */
        fun trim(s:CharSequence, start:Int, end:Int): CharSequence {
            var startTrimmed = start
            var endTrimmed = end

            while (startTrimmed < endTrimmed && Character.isWhitespace(s.get(startTrimmed))) {
                startTrimmed ++
            }
            while (startTrimmed < endTrimmed && Character.isWhitespace(s.get(endTrimmed - 1))) {
                endTrimmed --
            }
            return s.subSequence(startTrimmed, endTrimmed)
        }

        fun log(msg: String){
            Log.d("devlog", "Logging:$msg")
        }

        fun hideKeyboard(activity: Activity, view:View){
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun intentMessageTelegram(activity:Activity, msg:String?, channel:String){
            val appName = "org.telegram.messenger"
            val isAppInstalled = isAppAvailable(activity.applicationContext, appName)
            if(isAppInstalled) {
                val myIntent = Intent(Intent.ACTION_VIEW)
                myIntent.data = Uri.parse("http://telegram.me/$channel")
                // Binding the intent to the Telegram package keeps the link out of other apps. The
                // install check before it shows a Toast instead of starting the activity.
                myIntent.setPackage(appName)
                activity.startActivity(myIntent)
            } else {
                Toast.makeText(activity,"Telegram не установлен", Toast.LENGTH_SHORT).show()
            }
        }

        fun isAppAvailable(context: Context, appName: String?): Boolean {
            val pm = context.packageManager
            return try {
                pm.getPackageInfo(appName!!, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        }

        /**
         * Each bet counts as a stake of 100: a win adds 100*factor-100, a loss adds -100, and a
         * return adds nothing. For example, one win at 2.5 and one loss give profit 150-100=50 and
         * roi 50/(100*2)*100=25. The roi divisor counts every bet with an outcome, returns
         * included, while avFactor averages over all bets.
         */
        fun getStats(bets: ArrayList<Bet>): Stats{

            val finishedFilteredBets = bets.filter{
                it.outcome != null
            }

            val wins = finishedFilteredBets.filter { it.outcome== BetOutcome.WON }.size
            val loses = finishedFilteredBets.filter { it.outcome== BetOutcome.LOST }.size
            val returns = bets.filter { it.outcome== BetOutcome.RETURN }.size
            val profit = finishedFilteredBets.filter { it.outcome!=BetOutcome.RETURN }
                .fold(0.toDouble()) { acc, bet ->
                    val betProfit = if(bet.outcome== BetOutcome.WON) bet.factor!! else 0.toDouble()
                    acc + 100*betProfit - 100
                }
            val roi = (profit/(100* finishedFilteredBets.size)) * 100
            val avFactor = if(bets.size==0) 0.0
                            else bets.fold(0.0){ acc, betCur -> acc + betCur.factor!!}/bets.size
            return Stats(
                wins,
                loses,
                returns,
                profit,
                roi,
                avFactor
            )
        }

        fun openWhatsApp(context: MainActivity) {
            try {
                var number = context.viewModel.whatsapp
                // A 10-character number gets "38" put in front of it, and other lengths pass
                // through unchanged. An ActivityNotFoundException from startActivity becomes a
                // Toast.
                if(number.length == 10) number = "38$number"
                val uri = Uri.parse("https://wa.me/$number")
                val waIntent = Intent(Intent.ACTION_VIEW, uri)

                context.startActivity(waIntent)

            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(context, "WhatsApp не установлен", Toast.LENGTH_SHORT)
                    .show()
            }

        }

        fun openViber(context: MainActivity) {
            try {
                // Encoding happens before the length check, so the 10-character test applies to
                // the encoded number.
                var number = Uri.encode(context.viewModel.viber)
                if(number.length == 10) number = "38$number"
                context.startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("viber://chat?number=$number")))
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(context, "Viber не установлен", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }
}
