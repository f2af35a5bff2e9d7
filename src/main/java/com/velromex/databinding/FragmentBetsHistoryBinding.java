/*
 * Wraps the bets history screen's views: the collapsing filters bar, the filters and stats blocks
 * that the layout includes, the bets list, its pull-to-refresh container and the not-found label.
 * inflate creates fragment_bets_history and passes its root to bind. bind finds six children in a
 * fixed order and turns the two included ones into their own bindings before building this one. If
 * any child is missing, the lookups stop at it and a NullPointerException naming that id is
 * thrown, so no half-built binding is returned.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velromex.R;

/**
 * Binding for fragment_bets_history: the collapsing filter bar and stats block, the not-found label
 * and the bets list under its pull-to-refresh layout.
 */
public final class FragmentBetsHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout collapsingFilters;

  /**
   * A nested binding built from the included view, so the bar's own views are reached through its
   * fields rather than through this class.
   */
  @NonNull
  public final ItemFiltersBarBinding includeFilters;

  @NonNull
  public final StatsBinding includeStats;

  @NonNull
  public final RecyclerView rvHistoryBets;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayoutHistory;

  @NonNull
  public final TextView tvBetsNotFound;

  private FragmentBetsHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout collapsingFilters, @NonNull ItemFiltersBarBinding includeFilters,
      @NonNull StatsBinding includeStats, @NonNull RecyclerView rvHistoryBets,
      @NonNull SwipeRefreshLayout swipeRefreshLayoutHistory, @NonNull TextView tvBetsNotFound) {
    this.rootView = rootView;
    this.collapsingFilters = collapsingFilters;
    this.includeFilters = includeFilters;
    this.includeStats = includeStats;
    this.rvHistoryBets = rvHistoryBets;
    this.swipeRefreshLayoutHistory = swipeRefreshLayoutHistory;
    this.tvBetsNotFound = tvBetsNotFound;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBetsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBetsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to inflate. With attach set,
    // inflate would return the parent instead of the layout root, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_bets_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBetsHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id first, and a break jumps past the return with id still naming the view
    // that was not found. For example, if both includes are found but the list is absent, the
    // message names rvHistoryBets and the last two lookups never run.
    missingId: {
      id = R.id.collapsingFilters;
      AppBarLayout collapsingFilters = ViewBindings.findChildViewById(rootView, id);
      if (collapsingFilters == null) {
        break missingId;
      }

      id = R.id.includeFilters;
      View includeFilters = ViewBindings.findChildViewById(rootView, id);
      if (includeFilters == null) {
        break missingId;
      }
      ItemFiltersBarBinding binding_includeFilters = ItemFiltersBarBinding.bind(includeFilters);

      id = R.id.includeStats;
      View includeStats = ViewBindings.findChildViewById(rootView, id);
      if (includeStats == null) {
        break missingId;
      }
      StatsBinding binding_includeStats = StatsBinding.bind(includeStats);

      id = R.id.rvHistoryBets;
      RecyclerView rvHistoryBets = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryBets == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayoutHistory;
      SwipeRefreshLayout swipeRefreshLayoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayoutHistory == null) {
        break missingId;
      }

      id = R.id.tvBetsNotFound;
      TextView tvBetsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvBetsNotFound == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, not found by id, so the layout's top element must
      // be one or this cast throws.
      return new FragmentBetsHistoryBinding((CoordinatorLayout) rootView, collapsingFilters,
          binding_includeFilters, binding_includeStats, rvHistoryBets, swipeRefreshLayoutHistory,
          tvBetsNotFound);
    }
    // Only reached after a break; getResourceName maps the remembered id to its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
