/*
 * Asks the user to allow notifications from a dialog with a transparent window background. The
 * first press of Next shows the system permission prompt and records a flag in the default prefs.
 * Every later press opens this app's system settings page instead, where the permission can be
 * granted by hand. Next always dismisses the dialog, and Cancel only dismisses it.
 */
package com.velromex.dialogfragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.DialogFragment
import com.velromex.R
import com.velromex.REQ_CODE_PERMISSION_NOTIFICATIONS
import com.velromex.databinding.FragmentRequestNotificationDialogBinding

class RequestNotificationPermissionDialogFragment :
    DialogFragment(R.layout.fragment_request_notification_dialog) {

    private lateinit var binding: FragmentRequestNotificationDialogBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window's default background is replaced with a transparent one, so only what the
        // layout draws is visible.
        dialog?.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        binding = FragmentRequestNotificationDialogBinding.bind(view)

        binding.tvNext.setOnClickListener {
            val sp = requireContext().getSharedPreferences("default", Context.MODE_PRIVATE)

            if (!sp.getBoolean("SHARED_PREF_KEY_NOTIF_PERMISSION_DENIED", false)) {
                // the default permission popup will be shown

                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQ_CODE_PERMISSION_NOTIFICATIONS
                )
                // The flag is written when the prompt is requested, before the user answers and
                // whatever that answer is. The result of the request goes to the activity under
                // REQ_CODE_PERMISSION_NOTIFICATIONS.
                sp.edit().putBoolean("SHARED_PREF_KEY_NOTIF_PERMISSION_DENIED", true).apply()
            } else {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package:" URI with this app's package name points the details screen at this
                // app.
                val uri: Uri =
                    Uri.fromParts(
                        "package",
                        requireContext().packageName,
                        null
                    )
                intent.data = uri
                startActivity(intent)
            }

            // after the "Next" button is pressed dialog will be dismissed either way

            this.dismiss()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }
    }
}
