/*
 * Holds the TextView that is the whole item_spinner_text_view layout; inflate creates it from the
 * layout, and bind checks, casts and stores it for getRoot.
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

public final class ItemSpinnerTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerTextViewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching layout params; attaching is left to
    // the addView below, so this call returns the inflated view.
    View root = inflater.inflate(R.layout.item_spinner_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerTextViewBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null argument is rejected here with a named
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpinnerTextViewBinding((TextView) rootView);
  }
}
