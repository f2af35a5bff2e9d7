/*
 * Shows the support chat: onCreateView builds a ChatViewModel, connects its socket, and wires the
 * message list, the send button and the online status to it. Incoming messages refill the list.
 * They also either mark the chat read or, while the fragment is hidden, raise the chat badge in
 * the bottom navigation. The visibility and lifecycle callbacks leave or rejoin the chat topic,
 * but only while the socket is open.
 */
package com.velromex.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.adapters.MessagesAdapter
import com.velromex.chat.ChatViewModel
import com.velromex.databinding.FragmentChatBinding
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class ChatFragment : Fragment() {
    /**
     * Both are assigned only in onCreateView, so onHiddenChanged, onPause and onResume need the
     * view to have been created first.
     */
    lateinit var binding: FragmentChatBinding
    lateinit var chat : ChatViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        // A new view model is built on every view creation, and its socket is connected before any
        // observer is registered; onDestroyView closes it.
        chat = ChatViewModel(requireActivity().application)
        chat.connectAndConfigureSocket()
        refreshWorkingHours()
        binding.includeChat.rvChat.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The first emission creates the adapter with that list; later emissions are not handed to
        // it, and the adapter is only told to redraw.
        chat.getMessagesLiveData().observe(viewLifecycleOwner) {
            if (binding.includeChat.rvChat.adapter != null) {
                (binding.includeChat.rvChat.adapter as MessagesAdapter).notifyDataSetChanged()
            } else {
                binding.includeChat.rvChat.adapter = MessagesAdapter(it, "Support.example", requireContext())
            }
            // A visible chat reports the messages as read; a hidden one instead adds one to the
            // chat badge, creating it when there is none.
            if (!isHidden) {
                chat.sendReadNoteIfNeededMessage()
            } else {
                val bottomNavigationView = (requireActivity() as MainActivity).bottomNavigationView!!
                val badge = bottomNavigationView.getBadge(R.id.miChat)
                val newCountBefore = badge?.number ?: 0

                // Increment the value of the badge by 1
                (requireActivity() as MainActivity).bottomNavigationView!!.getOrCreateBadge(R.id.miChat).number = newCountBefore + 1
            }
            // Posted so the scroll runs after the list has laid out the new data, which lands it
            // on the last message.
            binding.includeChat.rvChat.post {
                binding.includeChat.rvChat.scrollToPosition(it.size-1)
            }
        }

        // An empty field is ignored; otherwise the button stays disabled until the view model
        // reports that publishing has finished.
        binding.includeChat.llSend.setOnClickListener { if (binding.includeChat.etSend.text.isEmpty()) return@setOnClickListener; it.isEnabled = false;
            chat.sendPublishMessage(binding.includeChat.etSend.text.toString()) }
        // Enter or the IME Done action reuse the send click; returning false leaves the event to
        // the default handling as well.
        binding.includeChat.etSend.setOnEditorActionListener { _, actionId, event ->
            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) binding.includeChat.llSend.callOnClick()
            return@setOnEditorActionListener false
        }
        // When publishing ends, the button is re-enabled and the input is cleared.
        chat.processingPublishingMessage.observe(viewLifecycleOwner) { if (!it) {
            binding.includeChat.llSend.isEnabled = true; binding.includeChat.etSend.text.clear() } }

        // Any change of the socket's open state re-enables sending, whether it opened or closed.
        chat.isWebSocketOpen.observe(viewLifecycleOwner) { binding.includeChat.llSend.isEnabled = true }

        (requireActivity() as MainActivity).setSupportActionBar(binding.toolbarChat)
        (requireActivity() as MainActivity).bottomNavigationView!!.removeBadge(R.id.miChat)

        return binding.root
    }

    /**
     * Decides from the current Moscow hour whether support is online, then updates the indicator
     * and the status text. The hours string must have the form start-end;start-end, with weekdays
     * first. For "10-19;11-17", a Wednesday at 18:xx is online and 19:00 is offline, because end
     * hours are exclusive. An empty string leaves the views unchanged, and a string lacking the
     * separators or the numbers makes substring or toInt throw.
     */
    fun refreshWorkingHours() {
        // MSK
        val cal = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"))
        cal.firstDayOfWeek = Calendar.MONDAY
        val hourOfTheDay = cal.get(Calendar.HOUR_OF_DAY)
        // Saturday and Sunday use the second range; every other day uses the first.
        val isWeekend = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(
            Calendar.DAY_OF_WEEK
        ) == Calendar.SUNDAY
        val workingDaysAndHoursString = chat.getChatWorkingHours()
        if (workingDaysAndHoursString.isEmpty()) return
        // The first '-' splits the weekday range and the last '-' splits the weekend range, so
        // each range must hold exactly one '-'.
        val workingDaysStart =
            workingDaysAndHoursString.substring(0, workingDaysAndHoursString.indexOf("-")).toInt()
        val workingDaysEnd = workingDaysAndHoursString.substring(
            workingDaysAndHoursString.indexOf("-") + 1,
            workingDaysAndHoursString.indexOf(";")
        ).toInt()
        val weekendStart = workingDaysAndHoursString.substring(
            workingDaysAndHoursString.indexOf(";") + 1,
            workingDaysAndHoursString.lastIndexOf("-")
        ).toInt()
        val weekendEnd =
            workingDaysAndHoursString.substring(workingDaysAndHoursString.lastIndexOf("-") + 1)
                .toInt()
        val isWorkingTime =
            ((isWeekend && (hourOfTheDay in weekendStart..<weekendEnd)) || (!isWeekend && (workingDaysStart <= hourOfTheDay) && (hourOfTheDay < workingDaysEnd)))
        binding.flOnlineIndicator.visibility = if (isWorkingTime) View.VISIBLE else View.GONE
        // The offline message shows both ranges as whole hours.
        binding.tvChatConnectionStatus.text =
            if (isWorkingTime) "Мы онлайн" else (
            "Мы оффлайн. Рабочее время: Пн-Пт: $workingDaysStart:00-$workingDaysEnd:00,\n" +
                "Выходные: $weekendStart:00-$weekendEnd:00"
            )
    }

    /**
     * Switching tabs hides or shows this fragment. When hidden, it leaves the chat topic; when
     * shown, it rejoins the topic, marks messages read, clears the badge and rechecks the working
     * hours. Nothing is sent unless the socket was created and is open.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (requireActivity() as MainActivity).invalidateOptionsMenu()
        if ((chat.isWebSocketInitialized) && chat.isWebSocketOpen.value!!) {
            if (hidden) {
                chat.sendLeaveTopic()
            } else {
                chat.sendSubscribeToMe()
                chat.sendReadNoteIfNeededMessage()
                (requireActivity() as MainActivity).bottomNavigationView!!.removeBadge(R.id.miChat)
                refreshWorkingHours()
            }
        }
    }

    /**
     * Leaves the topic while paused, mirroring onResume, which subscribes again.
     */
    override fun onPause() {
        super.onPause()
        if (chat.isWebSocketInitialized)
        if (chat.isWebSocketOpen.value!!) chat.sendLeaveTopic()
    }

    override fun onResume() {
        super.onResume()
        if (chat.isWebSocketInitialized) {
            if (chat.isWebSocketOpen.value!!) chat.sendSubscribeToMe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (chat.isWebSocketInitialized) chat.closeSocket()
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ChatFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
