/*
 * Holds typed references to the views of the main activity's layout, so they are found once rather
 * than looked up again and again. Either inflate overload inflates activity_main and passes the
 * root to bind. bind looks up each required child by id in a fixed order, casts the root itself to
 * the filters DrawerLayout, and wraps the included filters view in its own binding. The first
 * child not found ends the lookups and is reported by resource name in a NullPointerException.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.velromex.R;

/**
 * Binding for activity_main. The root is the filters DrawerLayout itself, so dlFilters and the
 * root are the same view; the filters body included in nvFilters is held as its own binding.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final DrawerLayout dlFilters;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ItemFiltersBinding includeFilters;

  @NonNull
  public final NavigationView nvFilters;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull DrawerLayout dlFilters,
      @NonNull FrameLayout flContainer, @NonNull ItemFiltersBinding includeFilters,
      @NonNull NavigationView nvFilters) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.dlFilters = dlFilters;
    this.flContainer = flContainer;
    this.includeFilters = includeFilters;
    this.nvFilters = nvFilters;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are made for it. Attaching is left to
    // the next step, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so breaking out leaves it holding the first missing view's id
    // for the message below.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // dlFilters is not looked up because the root itself is the drawer, so a root that is not a
      // DrawerLayout fails this cast with a ClassCastException.
      DrawerLayout dlFilters = (DrawerLayout) rootView;

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.includeFilters;
      View includeFilters = ViewBindings.findChildViewById(rootView, id);
      if (includeFilters == null) {
        break missingId;
      }
      ItemFiltersBinding binding_includeFilters = ItemFiltersBinding.bind(includeFilters);

      id = R.id.nvFilters;
      NavigationView nvFilters = ViewBindings.findChildViewById(rootView, id);
      if (nvFilters == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigationView, dlFilters,
          flContainer, binding_includeFilters, nvFilters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
