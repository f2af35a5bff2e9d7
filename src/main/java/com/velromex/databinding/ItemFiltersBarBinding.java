/*
 * Keeps direct references to the views of the item_filters_bar layout so that callers do not have
 * to search for them again. Both inflate overloads end in bind. bind finds each required child by
 * id in a fixed order and hands the results to the private constructor. If any child is absent,
 * construction stops with a NullPointerException that names that id. All fields are final and set
 * only in the constructor, so a binding stays tied to the view tree it was built from.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class ItemFiltersBarBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same root object for includeFilters, so both fields point
   * to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDivider2;

  @NonNull
  public final FrameLayout flFiltersListContainer;

  @NonNull
  public final ImageView imageView2;

  /**
   * bind does not search for this view. It casts the root into it, so layout or visibility changes
   * made through includeFilters affect the whole bar.
   */
  @NonNull
  public final ConstraintLayout includeFilters;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final TextView tvFilterBarFound;

  @NonNull
  public final TextView tvFilterText;

  @NonNull
  public final TextView tvFiltersList;

  /**
   * Only bind calls this constructor, after every lookup has succeeded. The constructor itself
   * checks nothing.
   */
  private ItemFiltersBarBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flDivider2,
      @NonNull FrameLayout flFiltersListContainer, @NonNull ImageView imageView2,
      @NonNull ConstraintLayout includeFilters, @NonNull LinearLayout llFilter,
      @NonNull TextView tvFilterBarFound, @NonNull TextView tvFilterText,
      @NonNull TextView tvFiltersList) {
    this.rootView = rootView;
    this.flDivider2 = flDivider2;
    this.flFiltersListContainer = flFiltersListContainer;
    this.imageView2 = imageView2;
    this.includeFilters = includeFilters;
    this.llFilter = llFilter;
    this.tvFilterBarFound = tvFilterBarFound;
    this.tvFilterText = tvFilterText;
    this.tvFiltersList = tvFiltersList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root's layout attributes are not turned into layout params
   * until some caller adds the view to a parent.
   */
  @NonNull
  public static ItemFiltersBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFiltersBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params of the parent's type. Attaching is
    // always left to the lines below, so inflate returns the inflated view and not the parent, and
    // bind receives the bar itself.
    View root = inflater.inflate(R.layout.item_filters_bar, parent, false);
    if (attachToParent) {
      // Calling with attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFiltersBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order. If flFiltersListContainer and llFilter are both absent, only
    // flFiltersListContainer is reported.
    missingId: {
      id = R.id.flDivider2;
      FrameLayout flDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (flDivider2 == null) {
        break missingId;
      }

      id = R.id.flFiltersListContainer;
      FrameLayout flFiltersListContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFiltersListContainer == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root is cast instead of searched because the child search covers only the root's
      // descendants. A root that is not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout includeFilters = (ConstraintLayout) rootView;

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.tvFilterBarFound;
      TextView tvFilterBarFound = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterBarFound == null) {
        break missingId;
      }

      id = R.id.tvFilterText;
      TextView tvFilterText = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterText == null) {
        break missingId;
      }

      id = R.id.tvFiltersList;
      TextView tvFiltersList = ViewBindings.findChildViewById(rootView, id);
      if (tvFiltersList == null) {
        break missingId;
      }

      return new ItemFiltersBarBinding((ConstraintLayout) rootView, flDivider2,
          flFiltersListContainer, imageView2, includeFilters, llFilter, tvFilterBarFound,
          tvFilterText, tvFiltersList);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
