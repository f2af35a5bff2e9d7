/*
 * Renders chat messages as rows, inflating one layout per row and restyling it on every bind. Each
 * bind picks the bubble background and side: the user's own messages are pinned to the end, others
 * to the start. It then pads the row by its position in the list and hides the time label and logo
 * when the next message comes from the same side within five minutes. Text that parses as a JSON
 * object shows only its txt field, and web addresses in the text become tappable links.
 */
package com.velromex.adapters

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velromex.R
import com.velromex.model.ChatMessage
import com.velromex.utils.Utils
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class MessagesAdapter(var chatMessages: List<ChatMessage>,
                      private val oppFName: String,
                      val context: Context) : RecyclerView.Adapter<MessageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chatMessages.size
    }

    /**
     * Rows are recycled, so every attribute that either branch changes (background, constraints,
     * visibility, padding) is set again here for the current message.
     */
    override fun onBindViewHolder(vh: MessageViewHolder, position: Int) {
        val cl = vh.itemView as ConstraintLayout

        val gmtDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        val date = chatMessages[position].date

        // The label is the date as day and short month, then the locale's short time. For example,
        // 5 March at 14:30 gives "05 Mar 14:30" in an English 24-hour locale; both parts use the
        // device time zone.
        val dateFormat = SimpleDateFormat("dd MMM")
        val timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)

        val result = "${dateFormat.format(date)} ${timeFormat.format(date)}"

        val tvMessage: TextView = cl.findViewById(R.id.tvMessage)
        val clMessage: ConstraintLayout = cl.findViewById(R.id.clMessage)
        val ivLogo: ImageView = cl.findViewById(R.id.ivLogo)
        val tvNickname: TextView = cl.findViewById(R.id.tvNickname)

        if (chatMessages[position].isOurs) {
            tvMessage.background = ContextCompat.getDrawable(context, R.drawable.bg_message_mine)
            tvMessage.textSize = 16.0f
            tvMessage.gravity = Gravity.NO_GRAVITY

            // For an own message, the container's start link is dropped and it is pinned to the
            // row's end. The text is then pinned to the container's end, so the bubble sits on the
            // end side.
            ConstraintSet().apply {
                clone(cl)
                clear(clMessage.id, ConstraintSet.START)
                connect(clMessage.id, ConstraintSet.END, cl.id, ConstraintSet.END)
                applyTo(cl)
            }

            ConstraintSet().apply {
                clone(clMessage)
                clear(tvMessage.id, ConstraintSet.START)
                connect(tvMessage.id, ConstraintSet.END, clMessage.id, ConstraintSet.END)
                applyTo(clMessage)
            }

            tvNickname.text = result
            ivLogo.visibility = View.GONE
        } else {
        // opponent's message
            tvMessage.background = ContextCompat.getDrawable(context, R.drawable.bg_message_opp)
            tvNickname.text = result
            tvMessage.textSize = 16.0f
            tvMessage.gravity = Gravity.NO_GRAVITY

            // For a message from the other side, the end links set for an own message are cleared
            // and the text is pinned to the container's start.
            ConstraintSet().apply {
                clone(cl)
                clear(clMessage.id, ConstraintSet.END)
                applyTo(cl)
            }

            ConstraintSet().apply {
                clone(clMessage)
                clear(tvMessage.id, ConstraintSet.END)
                connect(tvMessage.id, ConstraintSet.START, clMessage.id, ConstraintSet.START)
                applyTo(clMessage)
            }
        }

        // Multiplying by density and adding 0.5 before truncating rounds dp to the nearest pixel.
        // For example, at density 2.75, 8dp gives 22 + 0.5 = 22.5, which becomes 22.
        val scale = context.resources.displayMetrics.density

        if (position == 0) {
            clMessage.setPadding(
                (8 * scale + 0.5f).toInt(), (8 * scale + 0.5f).toInt(),
                (8 * scale + 0.5f).toInt(), 0
            )
        }


        // indentation between border and message
        val ind = Utils.convertDpToPixel(16f, context).toInt()

        // Both labels start visible on every bind; the grouping check below may hide them again.
        tvNickname.visibility = View.VISIBLE
        if (!chatMessages[position].isOurs) {
            ivLogo.visibility = View.VISIBLE
        }

        tvMessage.setPadding(Utils.spToPx(8f, context),
            Utils.spToPx(4f, context),
            Utils.spToPx(8f, context),
            Utils.spToPx(7f, context)
        )

        // The first row gets 16dp of top padding, and later rows get 2dp. Only a last row that is
        // not also the first gets 100dp of bottom padding, so a one-message list takes the first
        // branch and has no bottom padding.
        if (position == 0) {
            clMessage.setPadding(ind, ind, ind, 0)
        } else {
            clMessage.setPadding(
                ind,
                (2 * scale + 0.5f).toInt(),
                ind,
                if (position == chatMessages.size - 1)
                    (Utils.convertDpToPixel(100f, context)).toInt()
                else 0
            )
        }

        // Grouping: if the next message is from the same side and under five minutes later, this
        // row's label is hidden, along with the logo for the other side. Only the last row of a
        // run keeps them. The minute count truncates, so 10:00 then 10:04:59 gives 4 and the label
        // is hidden, while 10:00 then 10:05 gives 5 and both rows keep it.
        if (position != chatMessages.size - 1) {
            val thisUser = chatMessages[position].isOurs

            val nextUser = chatMessages[position + 1].isOurs


            val thisDate = chatMessages[position].date
            val nextDate = chatMessages[position + 1].date


            if (thisUser == nextUser) {
                val diff = nextDate.time - thisDate.time
                val diffMinutes = diff / (60 * 1000)


                if (diffMinutes < 5) {
                    tvNickname.visibility = View.GONE

                    if (!chatMessages[position].isOurs) {
                        ivLogo.visibility = View.GONE
                    }
                }
            }
        }

        tvMessage.setTextColor(Color.BLACK)

        tvMessage.text = if (chatMessages[position].message[0] == '{') {
            // if the message is JSON then show its txt field only; other text that starts with a
            // brace is shown as it is
            try {
                // A JSON object without a txt field also throws here, so it falls back to the raw
                // text.
                JSONObject(chatMessages[position].message).getString("txt")
            } catch (e: JSONException) {
                chatMessages[position].message
            }
        } else {
            chatMessages[position].message
        }

        // hyper-link on internet address
        cl.isClickable = true
        tvMessage.autoLinkMask = Linkify.WEB_URLS
        // The movement method lets taps on the link spans open them; without it, the links would
        // show but not respond.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()

        tvMessage.setLinkTextColor(Color.BLUE)
    }

}
