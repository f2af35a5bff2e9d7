/*
 * Keeps direct references to the views of the item_filters layout, which contains buttons,
 * checkboxes, two spinners, a grid and several linear layouts and text views. Either inflate
 * overload inflates the layout without attaching it through the inflater, attaches it by hand if
 * asked, and then calls bind. bind resolves 28 child views one by one in the same order as the
 * fields. If one is absent, bind reports the first missing id instead of returning a partly filled
 * binding. The resulting object only holds the references and exposes them as public final fields,
 * with the LinearLayout root available through getRoot.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class ItemFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buAcceptFilter;

  @NonNull
  public final Button buClose;

  @NonNull
  public final Button buResetFilters;

  @NonNull
  public final CheckBox cbFree;

  /**
   * Filled from the resource id cbLarger2_0, so the field name and the id name differ. Search for
   * the id, not the field name, when matching the layout.
   */
  @NonNull
  public final CheckBox cbLarger20;

  @NonNull
  public final CheckBox cbLost;

  @NonNull
  public final CheckBox cbPaid;

  @NonNull
  public final CheckBox cbReturn;

  /**
   * Filled from the resource id cbSmaller2_0, so the field name and the id name differ in the same
   * way as cbLarger20.
   */
  @NonNull
  public final CheckBox cbSmaller20;

  @NonNull
  public final CheckBox cbWon;

  @NonNull
  public final LinearLayout divider6;

  /**
   * bind resolves flSpinnerMonths and spinnerMonths as separate lookups. The code does not depend
   * on one view containing the other.
   */
  @NonNull
  public final FrameLayout flSpinnerMonths;

  /**
   * This field uses the AndroidX GridLayout class, not the platform android.widget GridLayout. The
   * view under glTypes in the layout must be that class.
   */
  @NonNull
  public final GridLayout glTypes;

  @NonNull
  public final LinearLayout llCategories;

  @NonNull
  public final LinearLayout llDivider;

  @NonNull
  public final LinearLayout llDivider2;

  @NonNull
  public final LinearLayout llDivider3;

  @NonNull
  public final LinearLayout llDivider4;

  @NonNull
  public final LinearLayout llDivider5;

  @NonNull
  public final LinearLayout llFiltersWonLost;

  @NonNull
  public final LinearLayout llTypes;

  @NonNull
  public final Spinner spinnerMonths;

  @NonNull
  public final Spinner spinnerYears;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView tvFilterSubtext;

  /**
   * bind passes the 28 verified child views positionally, in the same order as the fields. When
   * adding a view, keep the parameter list, the assignments and the call in bind in step with each
   * other.
   */
  private ItemFiltersBinding(@NonNull LinearLayout rootView, @NonNull Button buAcceptFilter,
      @NonNull Button buClose, @NonNull Button buResetFilters, @NonNull CheckBox cbFree,
      @NonNull CheckBox cbLarger20, @NonNull CheckBox cbLost, @NonNull CheckBox cbPaid,
      @NonNull CheckBox cbReturn, @NonNull CheckBox cbSmaller20, @NonNull CheckBox cbWon,
      @NonNull LinearLayout divider6, @NonNull FrameLayout flSpinnerMonths,
      @NonNull GridLayout glTypes, @NonNull LinearLayout llCategories,
      @NonNull LinearLayout llDivider, @NonNull LinearLayout llDivider2,
      @NonNull LinearLayout llDivider3, @NonNull LinearLayout llDivider4,
      @NonNull LinearLayout llDivider5, @NonNull LinearLayout llFiltersWonLost,
      @NonNull LinearLayout llTypes, @NonNull Spinner spinnerMonths, @NonNull Spinner spinnerYears,
      @NonNull TextView textView10, @NonNull TextView textView12, @NonNull TextView textView13,
      @NonNull TextView textView16, @NonNull TextView tvFilterSubtext) {
    this.rootView = rootView;
    this.buAcceptFilter = buAcceptFilter;
    this.buClose = buClose;
    this.buResetFilters = buResetFilters;
    this.cbFree = cbFree;
    this.cbLarger20 = cbLarger20;
    this.cbLost = cbLost;
    this.cbPaid = cbPaid;
    this.cbReturn = cbReturn;
    this.cbSmaller20 = cbSmaller20;
    this.cbWon = cbWon;
    this.divider6 = divider6;
    this.flSpinnerMonths = flSpinnerMonths;
    this.glTypes = glTypes;
    this.llCategories = llCategories;
    this.llDivider = llDivider;
    this.llDivider2 = llDivider2;
    this.llDivider3 = llDivider3;
    this.llDivider4 = llDivider4;
    this.llDivider5 = llDivider5;
    this.llFiltersWonLost = llFiltersWonLost;
    this.llTypes = llTypes;
    this.spinnerMonths = spinnerMonths;
    this.spinnerYears = spinnerYears;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView16 = textView16;
    this.tvFilterSubtext = tvFilterSubtext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root's layout attributes do not become layout params
   * until a caller adds the view to a parent.
   */
  @NonNull
  public static ItemFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the inflated LinearLayout even when a parent is
    // given. The parent only shapes the layout params. This matters because bind must receive the
    // layout's own root.
    View root = inflater.inflate(R.layout.item_filters, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFiltersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks follow field order. A missing buClose is reported even if views further down are
    // also absent. A failure near the end, such as tvFilterSubtext, is found only after the 27
    // earlier searches succeed.
    missingId: {
      id = R.id.buAcceptFilter;
      Button buAcceptFilter = ViewBindings.findChildViewById(rootView, id);
      if (buAcceptFilter == null) {
        break missingId;
      }

      id = R.id.buClose;
      Button buClose = ViewBindings.findChildViewById(rootView, id);
      if (buClose == null) {
        break missingId;
      }

      id = R.id.buResetFilters;
      Button buResetFilters = ViewBindings.findChildViewById(rootView, id);
      if (buResetFilters == null) {
        break missingId;
      }

      id = R.id.cbFree;
      CheckBox cbFree = ViewBindings.findChildViewById(rootView, id);
      if (cbFree == null) {
        break missingId;
      }

      id = R.id.cbLarger2_0;
      CheckBox cbLarger20 = ViewBindings.findChildViewById(rootView, id);
      if (cbLarger20 == null) {
        break missingId;
      }

      id = R.id.cbLost;
      CheckBox cbLost = ViewBindings.findChildViewById(rootView, id);
      if (cbLost == null) {
        break missingId;
      }

      id = R.id.cbPaid;
      CheckBox cbPaid = ViewBindings.findChildViewById(rootView, id);
      if (cbPaid == null) {
        break missingId;
      }

      id = R.id.cbReturn;
      CheckBox cbReturn = ViewBindings.findChildViewById(rootView, id);
      if (cbReturn == null) {
        break missingId;
      }

      id = R.id.cbSmaller2_0;
      CheckBox cbSmaller20 = ViewBindings.findChildViewById(rootView, id);
      if (cbSmaller20 == null) {
        break missingId;
      }

      id = R.id.cbWon;
      CheckBox cbWon = ViewBindings.findChildViewById(rootView, id);
      if (cbWon == null) {
        break missingId;
      }

      id = R.id.divider6;
      LinearLayout divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.flSpinnerMonths;
      FrameLayout flSpinnerMonths = ViewBindings.findChildViewById(rootView, id);
      if (flSpinnerMonths == null) {
        break missingId;
      }

      id = R.id.glTypes;
      // findChildViewById returns a generic type, so the cast happens at this assignment. A view
      // of another class under glTypes throws a ClassCastException here instead of going through
      // the missing-id path. The same applies to every lookup in this method.
      GridLayout glTypes = ViewBindings.findChildViewById(rootView, id);
      if (glTypes == null) {
        break missingId;
      }

      id = R.id.llCategories;
      LinearLayout llCategories = ViewBindings.findChildViewById(rootView, id);
      if (llCategories == null) {
        break missingId;
      }

      id = R.id.llDivider;
      LinearLayout llDivider = ViewBindings.findChildViewById(rootView, id);
      if (llDivider == null) {
        break missingId;
      }

      id = R.id.llDivider2;
      LinearLayout llDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (llDivider2 == null) {
        break missingId;
      }

      id = R.id.llDivider3;
      LinearLayout llDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (llDivider3 == null) {
        break missingId;
      }

      id = R.id.llDivider4;
      LinearLayout llDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (llDivider4 == null) {
        break missingId;
      }

      id = R.id.llDivider5;
      LinearLayout llDivider5 = ViewBindings.findChildViewById(rootView, id);
      if (llDivider5 == null) {
        break missingId;
      }

      id = R.id.llFiltersWonLost;
      LinearLayout llFiltersWonLost = ViewBindings.findChildViewById(rootView, id);
      if (llFiltersWonLost == null) {
        break missingId;
      }

      id = R.id.llTypes;
      LinearLayout llTypes = ViewBindings.findChildViewById(rootView, id);
      if (llTypes == null) {
        break missingId;
      }

      // The month and year spinners are looked up separately. If one is missing, the binding fails
      // even though the other is present.
      id = R.id.spinnerMonths;
      Spinner spinnerMonths = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMonths == null) {
        break missingId;
      }

      id = R.id.spinnerYears;
      Spinner spinnerYears = ViewBindings.findChildViewById(rootView, id);
      if (spinnerYears == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.tvFilterSubtext;
      TextView tvFilterSubtext = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterSubtext == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child lookup has succeeded. A root of
      // the wrong type therefore fails only when all children are present.
      return new ItemFiltersBinding((LinearLayout) rootView, buAcceptFilter, buClose,
          buResetFilters, cbFree, cbLarger20, cbLost, cbPaid, cbReturn, cbSmaller20, cbWon,
          divider6, flSpinnerMonths, glTypes, llCategories, llDivider, llDivider2, llDivider3,
          llDivider4, llDivider5, llFiltersWonLost, llTypes, spinnerMonths, spinnerYears, textView10,
          textView12, textView13, textView16, tvFilterSubtext);
    }
    // id still holds the failed lookup's value, so the message names exactly the view that stopped
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
