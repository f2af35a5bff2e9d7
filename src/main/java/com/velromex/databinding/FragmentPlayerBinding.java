/*
 * Binds the R.layout.fragment_player tree, rooted at a ConstraintLayout, to its child views. Two
 * of those children are included layouts, exposed as their own binding objects instead of plain
 * views. inflate builds the tree and calls bind. bind looks up each id in order and wraps each
 * include's root through that layout's binding class, then either builds the binding or throws,
 * naming the first missing id.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clScrollToBets;

  /**
   * Holds the binding of an included layout, so the views inside it are reached through
   * includeFilters rather than as fields of this class.
   */
  @NonNull
  public final ItemFiltersBarBinding includeFilters;

  @NonNull
  public final StatsBinding includeStats2;

  @NonNull
  public final ImageView ivScrollToBets;

  @NonNull
  public final RecyclerView rvBets;

  @NonNull
  public final Toolbar toolbarPlayer;

  @NonNull
  public final TextView tvScrollToBets;

  private FragmentPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clScrollToBets, @NonNull ItemFiltersBarBinding includeFilters,
      @NonNull StatsBinding includeStats2, @NonNull ImageView ivScrollToBets,
      @NonNull RecyclerView rvBets, @NonNull Toolbar toolbarPlayer,
      @NonNull TextView tvScrollToBets) {
    this.rootView = rootView;
    this.clScrollToBets = clScrollToBets;
    this.includeFilters = includeFilters;
    this.includeStats2 = includeStats2;
    this.ivScrollToBets = ivScrollToBets;
    this.rvBets = rvBets;
    this.toolbarPlayer = toolbarPlayer;
    this.tvScrollToBets = tvScrollToBets;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the root is added to parent only when attachToParent is true, and
    // that case requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clScrollToBets;
      ConstraintLayout clScrollToBets = ViewBindings.findChildViewById(rootView, id);
      if (clScrollToBets == null) {
        break missingId;
      }

      id = R.id.includeFilters;
      // Looked up as a plain View, because the included layout's own binding class decides what
      // type its root must be.
      View includeFilters = ViewBindings.findChildViewById(rootView, id);
      if (includeFilters == null) {
        break missingId;
      }
      // Called only after the null check, so a missing include is reported through missingId.
      // Anything ItemFiltersBarBinding.bind throws passes straight out of this method without the
      // missingId message.
      ItemFiltersBarBinding binding_includeFilters = ItemFiltersBarBinding.bind(includeFilters);

      id = R.id.includeStats2;
      View includeStats2 = ViewBindings.findChildViewById(rootView, id);
      if (includeStats2 == null) {
        break missingId;
      }
      // Same wrapping for the stats include. Because it runs before the lookups that follow, a
      // failure inside StatsBinding.bind stops bind before any later missing id can be detected.
      StatsBinding binding_includeStats2 = StatsBinding.bind(includeStats2);

      id = R.id.ivScrollToBets;
      ImageView ivScrollToBets = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollToBets == null) {
        break missingId;
      }

      id = R.id.rvBets;
      RecyclerView rvBets = ViewBindings.findChildViewById(rootView, id);
      if (rvBets == null) {
        break missingId;
      }

      id = R.id.toolbarPlayer;
      Toolbar toolbarPlayer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPlayer == null) {
        break missingId;
      }

      id = R.id.tvScrollToBets;
      TextView tvScrollToBets = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollToBets == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout without a check and passes the wrapped include
      // bindings, not the raw include views, into the constructor.
      return new FragmentPlayerBinding((ConstraintLayout) rootView, clScrollToBets,
          binding_includeFilters, binding_includeStats2, ivScrollToBets, rvBets, toolbarPlayer,
          tvScrollToBets);
    }
    // Reached only through a break, with id holding the id of the lookup that returned null; it is
    // turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
