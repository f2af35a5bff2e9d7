/*
 * Wraps the view tree of the R.layout.fragment_home layout in one object whose final fields hold
 * direct references to its child views, so callers do not repeat id lookups. The two inflate
 * methods build the tree from the layout and pass its root to bind. bind looks up each child id in
 * a fixed order and either builds the binding through the private constructor or throws, naming
 * the first id it could not find. bind can also be called directly on a view tree that already
 * exists, and after construction every field points into the tree under getRoot.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velromex.R;
import com.velromex.utils.AutoResizeTextView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the narrower ConstraintLayout type, which bind
   * guarantees by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once by the constructor, so a binding cannot be repointed;
   * if a view is later removed from or replaced in the tree, the field still refers to the old
   * object.
   */
  @NonNull
  public final ConstraintLayout clPaidBets;

  @NonNull
  public final ConstraintLayout clScrollViewContainer;

  @NonNull
  public final FrameLayout flDividerWhite;

  @NonNull
  public final FrameLayout flDividerWhite2;

  @NonNull
  public final FrameLayout flDividerWhite3;

  @NonNull
  public final FrameLayout flGoToChat;

  @NonNull
  public final FrameLayout flGoToEmail;

  @NonNull
  public final FrameLayout flGoToHistoryFilterFree;

  @NonNull
  public final FrameLayout flGoToHistoryFilterPaid;

  @NonNull
  public final FrameLayout flGoToTg;

  @NonNull
  public final FrameLayout flGoToWA;

  @NonNull
  public final ImageView ivRepeatBet;

  @NonNull
  public final LinearLayout llChat;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llSubscribeButtons;

  @NonNull
  public final LinearLayout llTg;

  @NonNull
  public final LinearLayout llWa;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFreeBets;

  @NonNull
  public final RecyclerView rvPaidBets;

  @NonNull
  public final RecyclerView rvPaidBetsFinished;

  @NonNull
  public final NestedScrollView scrollView2;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Declared with the app's AutoResizeTextView type rather than TextView, so the layout element
   * with id textView3 must be that class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView textView3;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFreeBetsNotFound;

  @NonNull
  public final TextView tvFreeBetsTitle;

  @NonNull
  public final TextView tvGoToHistoryFilterFree;

  @NonNull
  public final TextView tvGoToHistoryFilterPaid;

  @NonNull
  public final TextView tvPaidBetsNotFound;

  @NonNull
  public final TextView tvPaidBetsSubTitle;

  @NonNull
  public final TextView tvPaidBetsTitle;

  @NonNull
  public final TextView tvPressToStartChat;

  @NonNull
  public final TextView tvPressToSubscribe;

  @NonNull
  public final TextView tvWa;

  @NonNull
  public final ViewPager2 vpMonthsStats;

  /**
   * Only stores its arguments and checks nothing, relying on bind to have rejected any null lookup
   * first. The argument order must match the call in bind exactly, because many parameters share a
   * type (eleven FrameLayout and TextView slots, for example), and a swapped pair would compile
   * yet point fields at the wrong views.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPaidBets, @NonNull ConstraintLayout clScrollViewContainer,
      @NonNull FrameLayout flDividerWhite, @NonNull FrameLayout flDividerWhite2,
      @NonNull FrameLayout flDividerWhite3, @NonNull FrameLayout flGoToChat,
      @NonNull FrameLayout flGoToEmail, @NonNull FrameLayout flGoToHistoryFilterFree,
      @NonNull FrameLayout flGoToHistoryFilterPaid, @NonNull FrameLayout flGoToTg,
      @NonNull FrameLayout flGoToWA, @NonNull ImageView ivRepeatBet, @NonNull LinearLayout llChat,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llEmail,
      @NonNull LinearLayout llSubscribeButtons, @NonNull LinearLayout llTg,
      @NonNull LinearLayout llWa, @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFreeBets,
      @NonNull RecyclerView rvPaidBets, @NonNull RecyclerView rvPaidBetsFinished,
      @NonNull NestedScrollView scrollView2, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull AutoResizeTextView textView3, @NonNull TextView textView9, @NonNull Toolbar toolbar,
      @NonNull TextView tvChat, @NonNull TextView tvEmail, @NonNull TextView tvFreeBetsNotFound,
      @NonNull TextView tvFreeBetsTitle, @NonNull TextView tvGoToHistoryFilterFree,
      @NonNull TextView tvGoToHistoryFilterPaid, @NonNull TextView tvPaidBetsNotFound,
      @NonNull TextView tvPaidBetsSubTitle, @NonNull TextView tvPaidBetsTitle,
      @NonNull TextView tvPressToStartChat, @NonNull TextView tvPressToSubscribe,
      @NonNull TextView tvWa, @NonNull ViewPager2 vpMonthsStats) {
    this.rootView = rootView;
    this.clPaidBets = clPaidBets;
    this.clScrollViewContainer = clScrollViewContainer;
    this.flDividerWhite = flDividerWhite;
    this.flDividerWhite2 = flDividerWhite2;
    this.flDividerWhite3 = flDividerWhite3;
    this.flGoToChat = flGoToChat;
    this.flGoToEmail = flGoToEmail;
    this.flGoToHistoryFilterFree = flGoToHistoryFilterFree;
    this.flGoToHistoryFilterPaid = flGoToHistoryFilterPaid;
    this.flGoToTg = flGoToTg;
    this.flGoToWA = flGoToWA;
    this.ivRepeatBet = ivRepeatBet;
    this.llChat = llChat;
    this.llContainer = llContainer;
    this.llEmail = llEmail;
    this.llSubscribeButtons = llSubscribeButtons;
    this.llTg = llTg;
    this.llWa = llWa;
    this.progressBar = progressBar;
    this.rvFreeBets = rvFreeBets;
    this.rvPaidBets = rvPaidBets;
    this.rvPaidBetsFinished = rvPaidBetsFinished;
    this.scrollView2 = scrollView2;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textView3 = textView3;
    this.textView9 = textView9;
    this.toolbar = toolbar;
    this.tvChat = tvChat;
    this.tvEmail = tvEmail;
    this.tvFreeBetsNotFound = tvFreeBetsNotFound;
    this.tvFreeBetsTitle = tvFreeBetsTitle;
    this.tvGoToHistoryFilterFree = tvGoToHistoryFilterFree;
    this.tvGoToHistoryFilterPaid = tvGoToHistoryFilterPaid;
    this.tvPaidBetsNotFound = tvPaidBetsNotFound;
    this.tvPaidBetsSubTitle = tvPaidBetsSubTitle;
    this.tvPaidBetsTitle = tvPaidBetsTitle;
    this.tvPressToStartChat = tvPressToStartChat;
    this.tvPressToSubscribe = tvPressToSubscribe;
    this.tvWa = tvWa;
    this.vpMonthsStats = vpMonthsStats;
  }

  /**
   * Returns the same view that was passed to bind, which is the top of the tree that every field
   * belongs to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: nothing is attached, so the caller must add getRoot to a container
   * itself, and with a null parent the inflater gives the root no layout params from a parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and, when attachToParent is set, adds the root with
   * addView afterwards. Passing parent still lets the inflater build layout params for the root
   * that suit parent's type. When attachToParent is true, parent must not be null, because addView
   * is called on it directly.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the inflated root stays
      // attached to parent even though no binding was returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each id up under rootView with ViewBindings.findChildViewById, which returns null when
   * nothing matches. Each lookup first writes its id into the shared id variable, so when a null
   * triggers break missingId, id still holds the id that failed.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be used for
    // the error message.
    int id;
    // Labeled block used as an early exit: any break jumps past the return to the throw below, and
    // control cannot otherwise leave the block because it ends in a return. Java keeps labels
    // apart from variables, so the String named missingId further down does not clash with this
    // label.
    missingId: {
      id = R.id.clPaidBets;
      // findChildViewById is generic, so the returned View is cast to ConstraintLayout at this
      // assignment. A view with this id but another type throws ClassCastException here instead of
      // reaching the null check.
      ConstraintLayout clPaidBets = ViewBindings.findChildViewById(rootView, id);
      if (clPaidBets == null) {
        break missingId;
      }

      id = R.id.clScrollViewContainer;
      ConstraintLayout clScrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (clScrollViewContainer == null) {
        // Stops at the first missing view, so when several ids are absent only the earliest in
        // this order is reported. For example, if clPaidBets is found but clScrollViewContainer is
        // not, id equals R.id.clScrollViewContainer when the throw runs.
        break missingId;
      }

      id = R.id.flDividerWhite;
      FrameLayout flDividerWhite = ViewBindings.findChildViewById(rootView, id);
      if (flDividerWhite == null) {
        break missingId;
      }

      id = R.id.flDividerWhite2;
      FrameLayout flDividerWhite2 = ViewBindings.findChildViewById(rootView, id);
      if (flDividerWhite2 == null) {
        break missingId;
      }

      id = R.id.flDividerWhite3;
      FrameLayout flDividerWhite3 = ViewBindings.findChildViewById(rootView, id);
      if (flDividerWhite3 == null) {
        break missingId;
      }

      id = R.id.flGoToChat;
      FrameLayout flGoToChat = ViewBindings.findChildViewById(rootView, id);
      if (flGoToChat == null) {
        break missingId;
      }

      id = R.id.flGoToEmail;
      FrameLayout flGoToEmail = ViewBindings.findChildViewById(rootView, id);
      if (flGoToEmail == null) {
        break missingId;
      }

      id = R.id.flGoToHistoryFilterFree;
      FrameLayout flGoToHistoryFilterFree = ViewBindings.findChildViewById(rootView, id);
      if (flGoToHistoryFilterFree == null) {
        break missingId;
      }

      id = R.id.flGoToHistoryFilterPaid;
      FrameLayout flGoToHistoryFilterPaid = ViewBindings.findChildViewById(rootView, id);
      if (flGoToHistoryFilterPaid == null) {
        break missingId;
      }

      id = R.id.flGoToTg;
      FrameLayout flGoToTg = ViewBindings.findChildViewById(rootView, id);
      if (flGoToTg == null) {
        break missingId;
      }

      id = R.id.flGoToWA;
      FrameLayout flGoToWA = ViewBindings.findChildViewById(rootView, id);
      if (flGoToWA == null) {
        break missingId;
      }

      id = R.id.ivRepeatBet;
      ImageView ivRepeatBet = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeatBet == null) {
        break missingId;
      }

      id = R.id.llChat;
      LinearLayout llChat = ViewBindings.findChildViewById(rootView, id);
      if (llChat == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.llEmail;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.llSubscribeButtons;
      LinearLayout llSubscribeButtons = ViewBindings.findChildViewById(rootView, id);
      if (llSubscribeButtons == null) {
        break missingId;
      }

      id = R.id.llTg;
      LinearLayout llTg = ViewBindings.findChildViewById(rootView, id);
      if (llTg == null) {
        break missingId;
      }

      id = R.id.llWa;
      LinearLayout llWa = ViewBindings.findChildViewById(rootView, id);
      if (llWa == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFreeBets;
      RecyclerView rvFreeBets = ViewBindings.findChildViewById(rootView, id);
      if (rvFreeBets == null) {
        break missingId;
      }

      id = R.id.rvPaidBets;
      RecyclerView rvPaidBets = ViewBindings.findChildViewById(rootView, id);
      if (rvPaidBets == null) {
        break missingId;
      }

      id = R.id.rvPaidBetsFinished;
      RecyclerView rvPaidBetsFinished = ViewBindings.findChildViewById(rootView, id);
      if (rvPaidBetsFinished == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      NestedScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textView3;
      // The cast here is to AutoResizeTextView, so a plain TextView carrying this id fails with
      // ClassCastException rather than being bound.
      AutoResizeTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Expects the AndroidX Toolbar class; a platform android.widget.Toolbar with this id would
      // fail the cast at this assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvFreeBetsNotFound;
      TextView tvFreeBetsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeBetsNotFound == null) {
        break missingId;
      }

      id = R.id.tvFreeBetsTitle;
      TextView tvFreeBetsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeBetsTitle == null) {
        break missingId;
      }

      id = R.id.tvGoToHistoryFilterFree;
      TextView tvGoToHistoryFilterFree = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToHistoryFilterFree == null) {
        break missingId;
      }

      id = R.id.tvGoToHistoryFilterPaid;
      TextView tvGoToHistoryFilterPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToHistoryFilterPaid == null) {
        break missingId;
      }

      id = R.id.tvPaidBetsNotFound;
      TextView tvPaidBetsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidBetsNotFound == null) {
        break missingId;
      }

      id = R.id.tvPaidBetsSubTitle;
      TextView tvPaidBetsSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidBetsSubTitle == null) {
        break missingId;
      }

      id = R.id.tvPaidBetsTitle;
      TextView tvPaidBetsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidBetsTitle == null) {
        break missingId;
      }

      id = R.id.tvPressToStartChat;
      TextView tvPressToStartChat = ViewBindings.findChildViewById(rootView, id);
      if (tvPressToStartChat == null) {
        break missingId;
      }

      id = R.id.tvPressToSubscribe;
      TextView tvPressToSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvPressToSubscribe == null) {
        break missingId;
      }

      id = R.id.tvWa;
      TextView tvWa = ViewBindings.findChildViewById(rootView, id);
      if (tvWa == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required child was found and had the
      // expected type.
      id = R.id.vpMonthsStats;
      ViewPager2 vpMonthsStats = ViewBindings.findChildViewById(rootView, id);
      if (vpMonthsStats == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so binding a tree whose root is
      // another view type throws ClassCastException here, even after every child lookup has
      // succeeded.
      return new FragmentHomeBinding((ConstraintLayout) rootView, clPaidBets, clScrollViewContainer,
          flDividerWhite, flDividerWhite2, flDividerWhite3, flGoToChat, flGoToEmail,
          flGoToHistoryFilterFree, flGoToHistoryFilterPaid, flGoToTg, flGoToWA, ivRepeatBet, llChat,
          llContainer, llEmail, llSubscribeButtons, llTg, llWa, progressBar, rvFreeBets, rvPaidBets,
          rvPaidBetsFinished, scrollView2, swipeRefreshLayout, textView3, textView9, toolbar,
          tvChat, tvEmail, tvFreeBetsNotFound, tvFreeBetsTitle, tvGoToHistoryFilterFree,
          tvGoToHistoryFilterPaid, tvPaidBetsNotFound, tvPaidBetsSubTitle, tvPaidBetsTitle,
          tvPressToStartChat, tvPressToSubscribe, tvWa, vpMonthsStats);
    }
    // Runs only after a break. It turns the failing numeric id into its full resource name, of the
    // form package:type/entry, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, matching the null that the lookup produced. The resource
    // name is appended to a fixed prefix to form the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
