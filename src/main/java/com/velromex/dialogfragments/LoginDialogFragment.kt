/*
 * Shows a full-width dialog with two rows; tapping a row creates and shows a
 * TelegramDialogFragment or an SMSDialogFragment. The new dialog is shown on the activity's
 * fragment manager, and a reference to it is kept in a field. Each tap creates a fresh instance
 * and overwrites the matching field, so each field holds the latest dialog opened from it.
 */
package com.velromex.dialogfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.velromex.databinding.FragmentLoginDialogBinding

/**
 * This dialog has Telegram and SMS buttons that opens and handle Telegram Login
 * and SMS Login dialogs
 * */
class LoginDialogFragment : DialogFragment() {

    lateinit var binding: FragmentLoginDialogBinding

    var smsDialogFragment: SMSDialogFragment? = null
    var telegramDialogFragment: TelegramDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog's window exists by then. It sets the width to
        // match the screen, and the height follows the content.
        dialog?.let {
            it.window!!.setLayout(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentLoginDialogBinding.inflate(inflater, container, false)

        binding.llTelegram.setOnClickListener {
            telegramDialogFragment = TelegramDialogFragment.newInstance()
            // The dialog is shown on the activity's manager rather than this fragment's child
            // manager, so it is not torn down with this dialog.
            telegramDialogFragment!!.show(
                requireActivity().supportFragmentManager,
                "telegram dialog fragment"
            )
        }

        binding.llSMS.setOnClickListener {
            smsDialogFragment = SMSDialogFragment.newInstance()
            smsDialogFragment!!.show(
                requireActivity().supportFragmentManager,
                "sms dialog fragment"
            )
        }
        return binding.root
    }

    companion object {
        /**
         * Creates a new instance of this fragment with empty arguments.
         */
        @JvmStatic
        fun newInstance() =
            LoginDialogFragment().apply {
                // The bundle is empty, so arguments is non-null even though onCreate reads nothing
                // from it.
                arguments = Bundle()
            }
    }
}
