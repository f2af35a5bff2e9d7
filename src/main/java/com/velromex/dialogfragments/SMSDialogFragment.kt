/*
 * Runs a phone-number sign-in dialog. The user enters a number, asks the server to text a code,
 * then submits that code for checking. Both buttons build a URL that carries the parameters in its
 * query string and hand it to the inner DownloadFileFromURL task. That task fetches the reply off
 * the main thread and delivers it through publishProgress to onProgressUpdate on the UI thread.
 * There the JSON msg field decides the outcome: a sent code reveals the code field and confirm
 * button, a correct code stores the returned guid and closes the dialogs, and any other message is
 * shown as a toast.
 */
package com.velromex.dialogfragments

import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.velromex.AUTH_METHOD_SMS
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SHARED_PREF_KEY_AUTH_METHOD
import com.velromex.SaveSettings
import com.velromex.databinding.FragmentSmsDialogBinding
import com.velromex.utils.Operations
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class SMSDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSmsDialogBinding

    /**
     * Cached views that onProgressUpdate shows once a code has been sent and uses for the keyboard
     * window token.
     */
    lateinit var etCode: EditText
    lateinit var buConfirm: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Runs in onStart because the dialog's window exists by then; it stretches the window
            // to full width while height follows the content.
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentSmsDialogBinding.inflate(inflater, container, false)
        etCode = binding.etCode
        buConfirm = binding.buConfirm

        // The watcher inserts formatting characters as the user types, so the length check below
        // counts the formatted text, not just the digits.
        binding.etPhoneNo.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        binding.buSendCode.setOnClickListener {
            // Only text of exactly 12 characters goes to the server; 11 or 13 characters show a
            // toast and send nothing.
            if (binding.etPhoneNo.text.toString().length != 12) {
                Toast.makeText(requireContext(), "Неверный номер телефона", Toast.LENGTH_SHORT)
                    .show()

            } else {
                // The phone text goes into the query as it appears in the field, formatting
                // included, URL-encoded so that a plus or a space arrives as typed.
                var url =
                    getString(R.string.api_url) + "send-sms-code.php?key=API_KEY_PLACEHOLDER&PhoneNo=" + URLEncoder.encode(binding.etPhoneNo.text.toString(), "UTF-8")
                // A fresh task is created per click because an AsyncTask instance can be executed
                // only once.
                DownloadFileFromURL().execute(url)
            }
        }
        binding.buConfirm.setOnClickListener {
            // The code field's text is sent as typed, with no length or emptiness check.
            var url =
                getString(R.string.api_url) + "check-sms-auth-code.php?key=API_KEY_PLACEHOLDER&code=" + binding.etCode.text
            DownloadFileFromURL().execute(url)
        }

        return binding.root
    }

    inner class DownloadFileFromURL : AsyncTask<String?, String?, String?>() {
        /**
         * Always returns null; the server reply reaches the UI only through publishProgress, so
         * onProgressUpdate rather than onPostExecute handles it.
         */
        override fun doInBackground(vararg strings: String?): String? {
            var response: String? = null
            try {
                val url = URL(strings[0])
                Log.d("http_request", url.toString())
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestMethod("POST")
                connection.setDoOutput(true)
                connection.setRequestProperty("Content-Type", "multipart/form-data; charset=UTF-8")
                connection.setRequestProperty("User-Agent", "Java Client; Mac OS")
                connection.setConnectTimeout(3000)
                connection.connect()
                // The response body is read from a new stream opened on the URL itself
                url.openStream()
                    .use { `in` ->
                        response = Operations().convertStreamToString(`in`)
                    }
            } catch (e: Exception) {
                // Any network or stream failure ends the task here without publishing, so the
                // dialog shows nothing for that click.
                Log.e("Error: ", e.toString())
                return null
            }
            try {
                // The response is published first, followed by any extra arguments in order. Both
                // callers pass one URL, so only this branch runs. With ten or more arguments no
                // branch matches and nothing is published.
                if (strings.size == 1) publishProgress(response)
                if (strings.size == 2) publishProgress(response, strings[1])
                if (strings.size == 3) publishProgress(response, strings[1], strings[2])
                if (strings.size == 4) publishProgress(response, strings[1], strings[2], strings[3])
                if (strings.size == 5) publishProgress(
                    response,
                    strings[1],
                    strings[2],
                    strings[3],
                    strings[4]
                )
                if (strings.size == 6) publishProgress(
                    response,
                    strings[1],
                    strings[2],
                    strings[3],
                    strings[4],
                    strings[5]
                )
                if (strings.size == 7) publishProgress(
                    response,
                    strings[1],
                    strings[2],
                    strings[3],
                    strings[4],
                    strings[5],
                    strings[6]
                )
                if (strings.size == 8) publishProgress(
                    response,
                    strings[1],
                    strings[2],
                    strings[3],
                    strings[4],
                    strings[5],
                    strings[6],
                    strings[7]
                )
                if (strings.size == 9) publishProgress(
                    response,
                    strings[1],
                    strings[2],
                    strings[3],
                    strings[4],
                    strings[5],
                    strings[6],
                    strings[7],
                    strings[8]
                )
            } catch (e: Exception) {
                Log.e("Error: ", e.toString())
                return null
            }
            return null
        }

        override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            // A reply that comes after the dialog was closed is dropped.
            if (!isAdded) return
            Log.d("http_response", values[0]!!)
            // A body that is not a JSON object or has no msg field is logged and dropped.
            val jsonObject: JSONObject
            val msg: String
            try {
                jsonObject = JSONObject(values[0]!!)
                msg = jsonObject.getString("msg")
            } catch (e: JSONException) {
                Log.e("Error: ", e.toString())
                return
            }
            // Messages are matched by exact, case-sensitive text, so any other wording from the
            // server falls through to the toast branch.
            if (msg == "sms code sent") {
                Toast.makeText(
                    requireContext(),
                    "Код подтверждения успешно отправлен",
                    Toast.LENGTH_SHORT
                ).show()
                buConfirm.visibility = View.VISIBLE
                etCode.visibility = View.VISIBLE
            } else {
                if (msg == "Sms code is correct") {
                    // The cast requires the host activity to be MainActivity and throws
                    // ClassCastException otherwise.
                    val mainActivity = (requireActivity() as MainActivity)
                    val saveSettings: SaveSettings = SaveSettings(requireContext())
                    val editor = saveSettings.sharedPref!!.edit()
                    editor.putString(SHARED_PREF_KEY_AUTH_METHOD, AUTH_METHOD_SMS)
                    editor.putString("guid", jsonObject.getString("guid"))
                    // commit writes synchronously, so the auth method and guid are stored before
                    // the sync call below runs.
                    editor.commit()

                    mainActivity.viewModel.syncDataWithServer(true)

                    AlertDialog.Builder(requireContext())
                        .setIcon(R.drawable.ic_baseline_done_24)
                        .setTitle("Подтверждено")
                        .setMessage("Теперь вы видите наши бесплатные ставки")
                        .show()

                    val imm: InputMethodManager? =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    // The code field's window token identifies which window's soft keyboard to
                    // hide.
                    imm?.hideSoftInputFromWindow(etCode.windowToken, 0)

                    // Asks the activity to rebuild its options menu after the stored auth state
                    // has changed.
                    mainActivity.invalidateOptionsMenu()

                    // This dialog is closed through the login fragment's reference to it, then the
                    // login fragment itself is dismissed.
                    mainActivity.loginFragment!!.smsDialogFragment?.dismiss()
                    mainActivity.loginFragment?.dismiss()
                } else {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): SMSDialogFragment = SMSDialogFragment().apply { arguments = Bundle() }
    }
}
