/*
 * Binds the stats layout's views to typed public fields so callers can use them without their own
 * ID lookups. Both inflate overloads create the layout and pass its root to bind. Bind searches
 * for each child by ID in a fixed order and constructs the binding only when every search
 * succeeds. A failed search leaves the block early, and the ID held at that moment is turned into
 * its resource name for the exception message.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;
import com.velromex.utils.SkewedFrameLayoutStatsLost;
import com.velromex.utils.SkewedFrameLayoutStatsReturn;
import com.velromex.utils.SkewedFrameLayoutStatsWon;
import com.velromex.utils.SkewedTextViewROI;

public final class StatsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the root both here and in clStats, so the two fields hold one
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by ID: bind takes it from the root view itself, so this field and getRoot() are the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout clStats;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * Typed with project view classes, so the layout must declare these exact classes under this ID,
   * or bind throws ClassCastException instead of a missing-view error.
   */
  @NonNull
  public final SkewedFrameLayoutStatsLost flStatsBetsLostCount;

  @NonNull
  public final SkewedFrameLayoutStatsReturn flStatsBetsReturnedCount;

  @NonNull
  public final SkewedFrameLayoutStatsWon flStatsBetsWonCount;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableLayout tableLayout2;

  @NonNull
  public final TextView tvAvFactor;

  @NonNull
  public final TextView tvAvFactorTitle;

  @NonNull
  public final TextView tvLoses;

  @NonNull
  public final TextView tvLosesTitle;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvResultTitle;

  @NonNull
  public final TextView tvReturns;

  @NonNull
  public final TextView tvReturnsTitle;

  /**
   * Like the frame layouts above, this must be a SkewedTextViewROI in the layout, not a plain
   * TextView, for bind to succeed.
   */
  @NonNull
  public final SkewedTextViewROI tvRoi;

  @NonNull
  public final TextView tvRoiTitle;

  @NonNull
  public final TextView tvWins;

  @NonNull
  public final TextView tvWinsTitle;

  /**
   * Called only from bind once all twenty lookups have succeeded, so every field is non-null.
   */
  private StatsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clStats,
      @NonNull ConstraintLayout constraintLayout1, @NonNull ConstraintLayout constraintLayout2,
      @NonNull SkewedFrameLayoutStatsLost flStatsBetsLostCount,
      @NonNull SkewedFrameLayoutStatsReturn flStatsBetsReturnedCount,
      @NonNull SkewedFrameLayoutStatsWon flStatsBetsWonCount, @NonNull LinearLayout llResult,
      @NonNull TableLayout tableLayout1, @NonNull TableLayout tableLayout2,
      @NonNull TextView tvAvFactor, @NonNull TextView tvAvFactorTitle, @NonNull TextView tvLoses,
      @NonNull TextView tvLosesTitle, @NonNull TextView tvResult, @NonNull TextView tvResultTitle,
      @NonNull TextView tvReturns, @NonNull TextView tvReturnsTitle,
      @NonNull SkewedTextViewROI tvRoi, @NonNull TextView tvRoiTitle, @NonNull TextView tvWins,
      @NonNull TextView tvWinsTitle) {
    this.rootView = rootView;
    this.clStats = clStats;
    this.constraintLayout1 = constraintLayout1;
    this.constraintLayout2 = constraintLayout2;
    this.flStatsBetsLostCount = flStatsBetsLostCount;
    this.flStatsBetsReturnedCount = flStatsBetsReturnedCount;
    this.flStatsBetsWonCount = flStatsBetsWonCount;
    this.llResult = llResult;
    this.tableLayout1 = tableLayout1;
    this.tableLayout2 = tableLayout2;
    this.tvAvFactor = tvAvFactor;
    this.tvAvFactorTitle = tvAvFactorTitle;
    this.tvLoses = tvLoses;
    this.tvLosesTitle = tvLosesTitle;
    this.tvResult = tvResult;
    this.tvResultTitle = tvResultTitle;
    this.tvReturns = tvReturns;
    this.tvReturnsTitle = tvReturnsTitle;
    this.tvRoi = tvRoi;
    this.tvRoiTitle = tvRoiTitle;
    this.tvWins = tvWins;
    this.tvWinsTitle = tvWinsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to produce params from,
    // so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attach stays false so inflate returns the stats
    // root, which is then added to the parent by hand when requested.
    View root = inflater.inflate(R.layout.stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before searching, so a break leaves id holding the first ID
    // not found; this order therefore decides which view is named when several are absent.
    missingId: {
      // The root is used as clStats directly, with no search; a root that is not a LinearLayout
      // fails here with ClassCastException.
      LinearLayout clStats = (LinearLayout) rootView;

      id = R.id.constraintLayout1;
      // findChildViewById looks among the root's descendants; the result is cast to the declared
      // type, so a view with this ID but another class throws rather than breaking out.
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.flStatsBetsLostCount;
      SkewedFrameLayoutStatsLost flStatsBetsLostCount = ViewBindings.findChildViewById(rootView, id);
      if (flStatsBetsLostCount == null) {
        break missingId;
      }

      id = R.id.flStatsBetsReturnedCount;
      SkewedFrameLayoutStatsReturn flStatsBetsReturnedCount = ViewBindings.findChildViewById(rootView, id);
      if (flStatsBetsReturnedCount == null) {
        break missingId;
      }

      id = R.id.flStatsBetsWonCount;
      SkewedFrameLayoutStatsWon flStatsBetsWonCount = ViewBindings.findChildViewById(rootView, id);
      if (flStatsBetsWonCount == null) {
        break missingId;
      }

      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableLayout2;
      TableLayout tableLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout2 == null) {
        break missingId;
      }

      id = R.id.tvAvFactor;
      TextView tvAvFactor = ViewBindings.findChildViewById(rootView, id);
      if (tvAvFactor == null) {
        break missingId;
      }

      id = R.id.tvAvFactorTitle;
      TextView tvAvFactorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvFactorTitle == null) {
        break missingId;
      }

      id = R.id.tvLoses;
      TextView tvLoses = ViewBindings.findChildViewById(rootView, id);
      if (tvLoses == null) {
        break missingId;
      }

      id = R.id.tvLosesTitle;
      TextView tvLosesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLosesTitle == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      id = R.id.tvReturns;
      TextView tvReturns = ViewBindings.findChildViewById(rootView, id);
      if (tvReturns == null) {
        break missingId;
      }

      id = R.id.tvReturnsTitle;
      TextView tvReturnsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReturnsTitle == null) {
        break missingId;
      }

      id = R.id.tvRoi;
      SkewedTextViewROI tvRoi = ViewBindings.findChildViewById(rootView, id);
      if (tvRoi == null) {
        break missingId;
      }

      id = R.id.tvRoiTitle;
      TextView tvRoiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoiTitle == null) {
        break missingId;
      }

      id = R.id.tvWins;
      TextView tvWins = ViewBindings.findChildViewById(rootView, id);
      if (tvWins == null) {
        break missingId;
      }

      id = R.id.tvWinsTitle;
      TextView tvWinsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWinsTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; rootView is cast again for the root
      // field, giving the same object as clStats.
      return new StatsBinding((LinearLayout) rootView, clStats, constraintLayout1, constraintLayout2,
          flStatsBetsLostCount, flStatsBetsReturnedCount, flStatsBetsWonCount, llResult, tableLayout1,
          tableLayout2, tvAvFactor, tvAvFactorTitle, tvLoses, tvLosesTitle, tvResult, tvResultTitle,
          tvReturns, tvReturnsTitle, tvRoi, tvRoiTitle, tvWins, tvWinsTitle);
    }
    // Reached only through a break; getResourceName turns the stored numeric ID into its
    // package:type/entry name, so a missing tvRoi is reported by a name ending in id/tvRoi rather
    // than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name; callers see a NullPointerException even
    // though the cause is a layout lacking the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
