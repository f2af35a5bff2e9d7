/*
 * Gives typed access to the LinearLayout root of the fragment_sms_dialog layout and its six
 * required children: two Buttons, two EditTexts and two TextViews. bind resolves them in field
 * order and builds the instance only when all six are found. inflate is a thin wrapper that
 * creates the tree first, and the class holds view references and no other state.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class FragmentSmsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buConfirm;

  @NonNull
  public final Button buSendCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhoneNo;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  private FragmentSmsDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buConfirm,
      @NonNull Button buSendCode, @NonNull EditText etCode, @NonNull EditText etPhoneNo,
      @NonNull TextView textView6, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.buConfirm = buConfirm;
    this.buSendCode = buSendCode;
    this.etCode = etCode;
    this.etPhoneNo = etPhoneNo;
    this.textView6 = textView6;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView below dereferences
    // it.
    View root = inflater.inflate(R.layout.fragment_sms_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buConfirm;
      // findChildViewById searches below rootView, and its generic result is cast on assignment. A
      // view with this ID but another type therefore fails with ClassCastException rather than
      // returning null.
      Button buConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buConfirm == null) {
        break missingId;
      }

      id = R.id.buSendCode;
      Button buSendCode = ViewBindings.findChildViewById(rootView, id);
      if (buSendCode == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhoneNo;
      EditText etPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNo == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type passed to
      // bind throws ClassCastException here.
      return new FragmentSmsDialogBinding((LinearLayout) rootView, buConfirm, buSendCode, etCode,
          etPhoneNo, textView6, textView8);
    }
    // Turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
