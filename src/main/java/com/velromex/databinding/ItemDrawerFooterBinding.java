/*
 * Wraps the item_drawer_footer layout, a ConstraintLayout root with two ImageViews and two
 * TextViews exposed as final fields. inflate creates the tree and passes it to bind, which
 * requires all four children and otherwise throws with the name of the first absent ID. After
 * that, callers read the fields directly with no further lookups.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class ItemDrawerFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTelegram;

  @NonNull
  public final ImageView ivWhatsUp;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView4;

  /**
   * Reachable only from bind, which has already rejected any null child.
   */
  private ItemDrawerFooterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTelegram,
      @NonNull ImageView ivWhatsUp, @NonNull TextView textView14, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.ivTelegram = ivTelegram;
    this.ivWhatsUp = ivWhatsUp;
    this.textView14 = textView14;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller must add getRoot() to a container itself for it to be
    // shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only shapes LayoutParams; attachment is decided by attachToParent below.
    View root = inflater.inflate(R.layout.item_drawer_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run ivTelegram, ivWhatsUp, textView14, textView4 in that order; with both
      // ImageViews absent, the message names ivTelegram only.
      id = R.id.ivTelegram;
      ImageView ivTelegram = ViewBindings.findChildViewById(rootView, id);
      if (ivTelegram == null) {
        break missingId;
      }

      id = R.id.ivWhatsUp;
      ImageView ivWhatsUp = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatsUp == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a ConstraintLayout.
      return new ItemDrawerFooterBinding((ConstraintLayout) rootView, ivTelegram, ivWhatsUp,
          textView14, textView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
