/*
 * Binds the item_player_info layout. The layout has a button, a frame layout, a text view and a
 * NoScrollingScrollView from the app's utils package, all under a ConstraintLayout root. inflate
 * creates the layout, attaches it only when asked, and passes the new root to bind. bind resolves
 * the four children in field order, throws a NullPointerException naming the first missing id, and
 * otherwise builds the binding through the private constructor.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;
import com.velromex.utils.NoScrollingScrollView;

public final class ItemPlayerInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buReadMore;

  @NonNull
  public final FrameLayout flPlayersInfo;

  /**
   * Declared with the app's own NoScrollingScrollView type. The view under svPlayersInfo in the
   * layout must be that class, or binding fails at its lookup.
   */
  @NonNull
  public final NoScrollingScrollView svPlayersInfo;

  @NonNull
  public final TextView tvPlayerInfo;

  private ItemPlayerInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button buReadMore,
      @NonNull FrameLayout flPlayersInfo, @NonNull NoScrollingScrollView svPlayersInfo,
      @NonNull TextView tvPlayerInfo) {
    this.rootView = rootView;
    this.buReadMore = buReadMore;
    this.flPlayersInfo = flPlayersInfo;
    this.svPlayersInfo = svPlayersInfo;
    this.tvPlayerInfo = tvPlayerInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root's layout attributes are not applied as layout params
   * until the view is added to a parent.
   */
  @NonNull
  public static ItemPlayerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root. A non-null parent then
    // only supplies layout params, and attachToParent set to true needs that parent.
    View root = inflater.inflate(R.layout.item_player_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is buReadMore, flPlayersInfo, svPlayersInfo, tvPlayerInfo. If several of these are
    // missing, only the earliest is named in the exception.
    missingId: {
      id = R.id.buReadMore;
      Button buReadMore = ViewBindings.findChildViewById(rootView, id);
      if (buReadMore == null) {
        break missingId;
      }

      id = R.id.flPlayersInfo;
      FrameLayout flPlayersInfo = ViewBindings.findChildViewById(rootView, id);
      if (flPlayersInfo == null) {
        break missingId;
      }

      id = R.id.svPlayersInfo;
      // findChildViewById's generic result is cast to NoScrollingScrollView here. A plain scroll
      // view under this id throws a ClassCastException instead of taking the missing-id path.
      NoScrollingScrollView svPlayersInfo = ViewBindings.findChildViewById(rootView, id);
      if (svPlayersInfo == null) {
        break missingId;
      }

      id = R.id.tvPlayerInfo;
      TextView tvPlayerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerInfo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four children have been found, so a
      // root of the wrong type fails at this point.
      return new ItemPlayerInfoBinding((ConstraintLayout) rootView, buReadMore, flPlayersInfo,
          svPlayersInfo, tvPlayerInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
