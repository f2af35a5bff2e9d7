/*
 * Wraps the TextView that makes up the item_spinner_currency layout; both inflate overloads end in
 * bind, which keeps that view as the root.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velromex.R;

public final class ItemSpinnerCurrencyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerCurrencyBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params, but attach stays false so the inflated view, not the parent,
    // is returned and then added by hand.
    View root = inflater.inflate(R.layout.item_spinner_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerCurrencyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must itself be a TextView; any other view type fails this cast with
    // ClassCastException.
    return new ItemSpinnerCurrencyBinding((TextView) rootView);
  }
}
