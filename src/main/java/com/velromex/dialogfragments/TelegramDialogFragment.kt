/*
 * Runs the Telegram sign-in dialog. The bot link opens the bot in Telegram, which hands the user a
 * login code; the code typed in etLoginCode is sent to the server for checking through the inner
 * DownloadFileFromURL task, as in SMSDialogFragment. A correct code stores the returned guid and
 * closes the dialogs, and any other message is shown as a toast.
 */
package com.velromex.dialogfragments

import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.velromex.AUTH_METHOD_TG
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SHARED_PREF_KEY_AUTH_METHOD
import com.velromex.SaveSettings
import com.velromex.databinding.FragmentTelegramDialogBinding
import com.velromex.utils.Operations
import com.velromex.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class TelegramDialogFragment : DialogFragment() {
    lateinit var binding: FragmentTelegramDialogBinding

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTelegramDialogBinding.inflate(inflater, container, false)

        // The link text is the bot's name ("@name"); both the link and the button open the bot.
        val openBot = View.OnClickListener {
            Utils.intentMessageTelegram(requireActivity(), "", binding.tvBotLink.text.toString().removePrefix("@"))
        }
        binding.tvBotLink.setOnClickListener(openBot)
        binding.button.setOnClickListener(openBot)
        binding.buDone.setOnClickListener {
            val url =
                getString(R.string.api_url) + "check-tg-auth-code.php?key=API_KEY_PLACEHOLDER&code=" + binding.etLoginCode.text
            DownloadFileFromURL().execute(url)
        }

        return binding.root
    }

    inner class DownloadFileFromURL : AsyncTask<String?, String?, String?>() {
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
                url.openStream()
                    .use { `in` ->
                        response = Operations().convertStreamToString(`in`)
                    }
            } catch (e: Exception) {
                Log.e("Error: ", e.toString())
                return null
            }
            publishProgress(response)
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
            if (msg == "Telegram code is correct") {
                val mainActivity = (requireActivity() as MainActivity)
                val saveSettings: SaveSettings = SaveSettings(requireContext())
                val editor = saveSettings.sharedPref!!.edit()
                editor.putString(SHARED_PREF_KEY_AUTH_METHOD, AUTH_METHOD_TG)
                editor.putString("guid", jsonObject.getString("guid"))
                editor.commit()

                mainActivity.viewModel.syncDataWithServer(true)

                AlertDialog.Builder(requireContext())
                    .setIcon(R.drawable.ic_baseline_done_24)
                    .setTitle("Подтверждено")
                    .setMessage("Теперь вы видите наши бесплатные ставки")
                    .show()

                val imm: InputMethodManager? =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.etLoginCode.windowToken, 0)

                mainActivity.invalidateOptionsMenu()

                mainActivity.loginFragment!!.telegramDialogFragment?.dismiss()
                mainActivity.loginFragment?.dismiss()
            } else {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): TelegramDialogFragment = TelegramDialogFragment().apply { arguments = Bundle() }
    }
}
