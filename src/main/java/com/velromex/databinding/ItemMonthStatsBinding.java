/*
 * Binds the item_month_stats layout: two image views, a text view, and an included block that is
 * wrapped in its own StatsBinding. inflate inflates the layout, optionally attaches it, and calls
 * bind. bind finds the included view and hands it to StatsBinding.bind, then looks up the
 * remaining children in order. The first id not found ends binding with a NullPointerException
 * naming it.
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

public final class ItemMonthStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, not a view. Reach the included layout's children through this object's
   * own fields.
   */
  @NonNull
  public final StatsBinding includeStats;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final TextView tvStatsForMonth;

  private ItemMonthStatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull StatsBinding includeStats, @NonNull ImageView ivNext, @NonNull ImageView ivPrevious,
      @NonNull TextView tvStatsForMonth) {
    this.rootView = rootView;
    this.includeStats = includeStats;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.tvStatsForMonth = tvStatsForMonth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent until a caller
   * adds it somewhere.
   */
  @NonNull
  public static ItemMonthStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_month_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.includeStats_;
      // The included block is found under the id includeStats_, with a trailing underscore, and
      // typed only as View. This lookup checks only that the view exists and leaves its inner
      // structure to the nested bind.
      View includeStats_ = ViewBindings.findChildViewById(rootView, id);
      if (includeStats_ == null) {
        break missingId;
      }
      // Runs before ivNext and the other lookups. Whatever StatsBinding.bind does with the
      // included view takes effect before the rest of this layout is checked.
      StatsBinding binding_includeStats = StatsBinding.bind(includeStats_);

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPrevious;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.tvStatsForMonth;
      TextView tvStatsForMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvStatsForMonth == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The cast is reached only after all four
      // lookups have succeeded.
      return new ItemMonthStatsBinding((ConstraintLayout) rootView, binding_includeStats, ivNext,
          ivPrevious, tvStatsForMonth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
