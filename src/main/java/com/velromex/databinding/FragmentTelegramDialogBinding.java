/*
 * Exposes the fragment_telegram_dialog layout's LinearLayout root and eight children as typed
 * fields, which bind looks up once and callers then read directly. The inflate overloads only
 * create and optionally attach the tree before delegating to bind, so bind also serves a view that
 * was inflated elsewhere. A missing child ends bind with a NullPointerException instead of a
 * partially filled binding.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class FragmentTelegramDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout: the view with this ID must be a FrameLayout or a subclass, whatever its
   * name suggests.
   */
  @NonNull
  public final FrameLayout buDone;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText etLoginCode;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView tvBotLink;

  @NonNull
  public final TextView tvGoToHistoryFilterFree;

  private FragmentTelegramDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout buDone, @NonNull Button button, @NonNull EditText etLoginCode,
      @NonNull TextView textView2, @NonNull TextView textView5, @NonNull TextView textView7,
      @NonNull TextView tvBotLink, @NonNull TextView tvGoToHistoryFilterFree) {
    this.rootView = rootView;
    this.buDone = buDone;
    this.button = button;
    this.etLoginCode = etLoginCode;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.tvBotLink = tvBotLink;
    this.tvGoToHistoryFilterFree = tvGoToHistoryFilterFree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTelegramDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the returned root is detached and its layout_
    // attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTelegramDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_telegram_dialog, parent, false);
    // addView comes after inflation so that bind still receives the layout's own root, not the
    // parent that now contains it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTelegramDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup follows the order of the constructor parameters; the first null jumps past the
    // return to the error path below.
    missingId: {
      id = R.id.buDone;
      FrameLayout buDone = ViewBindings.findChildViewById(rootView, id);
      if (buDone == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.etLoginCode;
      EditText etLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (etLoginCode == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.tvBotLink;
      TextView tvBotLink = ViewBindings.findChildViewById(rootView, id);
      if (tvBotLink == null) {
        break missingId;
      }

      id = R.id.tvGoToHistoryFilterFree;
      TextView tvGoToHistoryFilterFree = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToHistoryFilterFree == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new FragmentTelegramDialogBinding((LinearLayout) rootView, buDone, button,
          etLoginCode, textView2, textView5, textView7, tvBotLink, tvGoToHistoryFilterFree);
    }
    // getResourceName yields the qualified package:type/name form, so for R.id.tvBotLink the
    // message ends in :id/tvBotLink.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException rather than an ID-specific type, so callers cannot tell a missing view
    // from other null errors by type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
