/*
 * Binds the item_bet layout so that code filling it can reach its twenty descendants through typed
 * fields instead of finding each one by ID. bind checks them one by one in the constructor's
 * parameter order and builds the instance only if every one is present; the inflate overloads
 * create the tree and delegate to bind. The class keeps references only, so an instance stays tied
 * to the single view tree it was bound to, and binding another root takes another bind call.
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
import com.velromex.utils.SkewedFrameLayoutScore;
import com.velromex.utils.SkewedLinearLayoutFactor;
import com.velromex.utils.SkewedRightLinearLayout;
import com.velromex.utils.VerticalTextView;

/**
 * Holds the twenty child views of R.layout.item_bet under a ConstraintLayout root. Several fields
 * use custom classes from com.velromex.utils, and the layout must declare those exact classes.
 * flPlayers and llBetTitle are SkewedRightLinearLayout, flScore is SkewedFrameLayoutScore,
 * llFactor is SkewedLinearLayoutFactor and tvDate is VerticalTextView. A prefix such as fl does
 * not imply a FrameLayout.
 */
public final class ItemBetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDividerAfterBetName;

  @NonNull
  public final SkewedRightLinearLayout flPlayers;

  @NonNull
  public final SkewedFrameLayoutScore flScore;

  @NonNull
  public final ImageView ivLockBetTitle;

  @NonNull
  public final ImageView ivLockFactor;

  @NonNull
  public final LinearLayout llBetContainer;

  @NonNull
  public final SkewedRightLinearLayout llBetTitle;

  @NonNull
  public final LinearLayout llBetTitleAndFactor;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final SkewedLinearLayoutFactor llFactor;

  @NonNull
  public final LinearLayout llLockBetTitle;

  @NonNull
  public final LinearLayout llPlayersAndScore;

  @NonNull
  public final TextView tvBetTitle;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final VerticalTextView tvDate;

  @NonNull
  public final TextView tvFactor;

  @NonNull
  public final TextView tvPlayers;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSubscription;

  /**
   * Takes the twenty children in the same order bind finds them; bind has already rejected any
   * null argument, so there is no check here.
   */
  private ItemBetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flDividerAfterBetName,
      @NonNull SkewedRightLinearLayout flPlayers,
      @NonNull SkewedFrameLayoutScore flScore, @NonNull ImageView ivLockBetTitle,
      @NonNull ImageView ivLockFactor, @NonNull LinearLayout llBetContainer,
      @NonNull SkewedRightLinearLayout llBetTitle, @NonNull LinearLayout llBetTitleAndFactor,
      @NonNull LinearLayout llComment, @NonNull SkewedLinearLayoutFactor llFactor,
      @NonNull LinearLayout llLockBetTitle, @NonNull LinearLayout llPlayersAndScore,
      @NonNull TextView tvBetTitle, @NonNull TextView tvComment,
      @NonNull VerticalTextView tvDate, @NonNull TextView tvFactor,
      @NonNull TextView tvPlayers, @NonNull TextView tvScore, @NonNull TextView tvSubscription) {
    // Plain reference assignments: later changes made through these fields act on the live view
    // tree.
    this.rootView = rootView;
    this.flDividerAfterBetName = flDividerAfterBetName;
    this.flPlayers = flPlayers;
    this.flScore = flScore;
    this.ivLockBetTitle = ivLockBetTitle;
    this.ivLockFactor = ivLockFactor;
    this.llBetContainer = llBetContainer;
    this.llBetTitle = llBetTitle;
    this.llBetTitleAndFactor = llBetTitleAndFactor;
    this.llComment = llComment;
    this.llFactor = llFactor;
    this.llLockBetTitle = llLockBetTitle;
    this.llPlayersAndScore = llPlayersAndScore;
    this.tvBetTitle = tvBetTitle;
    this.tvComment = tvComment;
    this.tvDate = tvDate;
    this.tvFactor = tvFactor;
    this.tvPlayers = tvPlayers;
    this.tvScore = tvScore;
    this.tvSubscription = tvSubscription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, typed narrowly so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ItemBetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not converted into LayoutParams at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build LayoutParams of the parent's
    // type from the root's layout_ attributes without adding the view.
    View root = inflater.inflate(R.layout.item_bet, parent, false);
    // When true, parent must be non-null. Adding after inflation keeps the value handed to bind
    // equal to the item root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBetBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it names the view that was not found.
    int id;
    missingId: {
      // The twenty lookups run in a fixed order, so when several IDs are absent the exception
      // names the earliest in this sequence, e.g. flDividerAfterBetName before tvSubscription.
      id = R.id.flDividerAfterBetName;
      FrameLayout flDividerAfterBetName = ViewBindings.findChildViewById(rootView, id);
      if (flDividerAfterBetName == null) {
        break missingId;
      }

      id = R.id.flPlayers;
      // The result is cast to the declared type on assignment. A view found under this ID that is
      // not a SkewedRightLinearLayout throws ClassCastException, not the missing-view exception.
      SkewedRightLinearLayout flPlayers = ViewBindings.findChildViewById(rootView, id);
      if (flPlayers == null) {
        break missingId;
      }

      id = R.id.flScore;
      SkewedFrameLayoutScore flScore = ViewBindings.findChildViewById(rootView, id);
      if (flScore == null) {
        break missingId;
      }

      id = R.id.ivLockBetTitle;
      ImageView ivLockBetTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivLockBetTitle == null) {
        break missingId;
      }

      id = R.id.ivLockFactor;
      ImageView ivLockFactor = ViewBindings.findChildViewById(rootView, id);
      if (ivLockFactor == null) {
        break missingId;
      }

      id = R.id.llBetContainer;
      LinearLayout llBetContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBetContainer == null) {
        break missingId;
      }

      id = R.id.llBetTitle;
      SkewedRightLinearLayout llBetTitle = ViewBindings.findChildViewById(rootView, id);
      if (llBetTitle == null) {
        break missingId;
      }

      id = R.id.llBetTitleAndFactor;
      LinearLayout llBetTitleAndFactor = ViewBindings.findChildViewById(rootView, id);
      if (llBetTitleAndFactor == null) {
        break missingId;
      }

      id = R.id.llComment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.llFactor;
      SkewedLinearLayoutFactor llFactor = ViewBindings.findChildViewById(rootView, id);
      if (llFactor == null) {
        break missingId;
      }

      id = R.id.llLockBetTitle;
      LinearLayout llLockBetTitle = ViewBindings.findChildViewById(rootView, id);
      if (llLockBetTitle == null) {
        break missingId;
      }

      id = R.id.llPlayersAndScore;
      LinearLayout llPlayersAndScore = ViewBindings.findChildViewById(rootView, id);
      if (llPlayersAndScore == null) {
        break missingId;
      }

      id = R.id.tvBetTitle;
      TextView tvBetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBetTitle == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDate;
      // Same rule for this custom type: a view with ID tvDate of any class other than
      // VerticalTextView or a subclass passes the find but fails the cast.
      VerticalTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFactor;
      TextView tvFactor = ViewBindings.findChildViewById(rootView, id);
      if (tvFactor == null) {
        break missingId;
      }

      id = R.id.tvPlayers;
      TextView tvPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayers == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so bind also throws ClassCastException when given a
      // root of another class, even if all twenty children exist.
      return new ItemBetBinding((ConstraintLayout) rootView, flDividerAfterBetName, flPlayers,
          flScore, ivLockBetTitle, ivLockFactor, llBetContainer, llBetTitle, llBetTitleAndFactor,
          llComment, llFactor, llLockBetTitle, llPlayersAndScore, tvBetTitle, tvComment, tvDate,
          tvFactor, tvPlayers, tvScore, tvSubscription);
    }
    // Reached only after a break; resolves id to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout lacking any of these IDs surfaces at run time on the first bind
    // rather than at compile time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
