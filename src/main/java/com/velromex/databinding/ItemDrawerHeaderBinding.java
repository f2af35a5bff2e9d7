/*
 * Wraps the item_drawer_header layout, a ConstraintLayout root holding an ImageView and a
 * TextView, behind two typed fields. bind finds both children by ID and returns the binding only
 * when both exist; inflate just builds the tree and calls bind.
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

public final class ItemDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final TextView tvPaidBetsTitle;

  private ItemDrawerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView13, @NonNull TextView tvPaidBetsTitle) {
    this.rootView = rootView;
    this.imageView13 = imageView13;
    this.tvPaidBetsTitle = tvPaidBetsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the returned root gets no LayoutParams from inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drawer_header, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If imageView13 is missing, id still holds R.id.imageView13 at the break, so the message
      // names it even when tvPaidBetsTitle is missing too.
      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.tvPaidBetsTitle;
      TextView tvPaidBetsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidBetsTitle == null) {
        break missingId;
      }

      return new ItemDrawerHeaderBinding((ConstraintLayout) rootView, imageView13, tvPaidBetsTitle);
    }
    // Reached only through a break; the exception carries the resolved ID name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
