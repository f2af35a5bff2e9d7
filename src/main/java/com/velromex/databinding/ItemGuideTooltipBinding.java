/*
 * Keeps direct references to the six child views of the item_guide_tooltip layout, which consist
 * of two frame layouts and four text views under a LinearLayout root. The inflate overloads
 * inflate the layout, optionally add it to a parent, and pass the result to bind. bind looks up
 * each child by id, stops at the first one that is absent, and throws a NullPointerException with
 * that view's resource name. On success, bind hands every reference to the private constructor,
 * which stores them in final fields.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class ItemGuideTooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * flNext and tvNextTitle are resolved by separate lookups. The code does not require the text
   * view to sit inside the frame. The same holds for flSkip and tvSkipTitle.
   */
  @NonNull
  public final FrameLayout flNext;

  @NonNull
  public final FrameLayout flSkip;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvNextTitle;

  @NonNull
  public final TextView tvSkipTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemGuideTooltipBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flNext,
      @NonNull FrameLayout flSkip, @NonNull TextView tvBody, @NonNull TextView tvNextTitle,
      @NonNull TextView tvSkipTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flNext = flNext;
    this.flSkip = flSkip;
    this.tvBody = tvBody;
    this.tvNextTitle = tvNextTitle;
    this.tvSkipTitle = tvSkipTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not applied as layout params until a caller
   * adds the view to a container.
   */
  @NonNull
  public static ItemGuideTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuideTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false keeps the return value as the tooltip root.
    // Attaching is done separately below, and only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_guide_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuideTooltipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The children are checked in the order flNext, flSkip, tvBody, tvNextTitle, tvSkipTitle,
    // tvTitle. Only the first one missing is reported.
    missingId: {
      id = R.id.flNext;
      FrameLayout flNext = ViewBindings.findChildViewById(rootView, id);
      if (flNext == null) {
        break missingId;
      }

      id = R.id.flSkip;
      FrameLayout flSkip = ViewBindings.findChildViewById(rootView, id);
      if (flSkip == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvNextTitle;
      TextView tvNextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNextTitle == null) {
        break missingId;
      }

      id = R.id.tvSkipTitle;
      TextView tvSkipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout. Otherwise a ClassCastException
      // is thrown after all six lookups have succeeded.
      return new ItemGuideTooltipBinding((LinearLayout) rootView, flNext, flSkip, tvBody,
          tvNextTitle, tvSkipTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
