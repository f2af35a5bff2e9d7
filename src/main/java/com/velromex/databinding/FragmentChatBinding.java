/*
 * Gives typed access to the views of the fragment_chat layout. inflate builds the view tree from
 * the layout resource and hands its root to bind, which looks up each required child by ID and
 * stores it in a final field next to the root. The included sub-layout is wrapped in its own
 * ChatBinding, so its children are reached through includeChat. Both static paths either return a
 * fully populated instance or throw, naming the first view the layout lacks.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

public final class FragmentChatBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns the layout's top-level
   * ConstraintLayout so callers can give it to the framework as the fragment's view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final ConstraintLayout clChatTitle;

  @NonNull
  public final ConstraintLayout clSkeleton;

  @NonNull
  public final FrameLayout flBlock1;

  @NonNull
  public final FrameLayout flBlock2;

  @NonNull
  public final FrameLayout flBlock3;

  @NonNull
  public final FrameLayout flBlock4;

  @NonNull
  public final FrameLayout flBlock5;

  @NonNull
  public final FrameLayout flOnlineIndicator;

  /**
   * Holds a binding for the included sub-layout rather than a raw View, so that layout's own views
   * are reached through its fields.
   */
  @NonNull
  public final ChatBinding includeChat;

  @NonNull
  public final LinearLayout llConnectionStatus;

  @NonNull
  public final Toolbar toolbarChat;

  @NonNull
  public final TextView tvChatConnectionStatus;

  /**
   * Private, so instances come only from bind, which has already checked that every argument
   * exists.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clChat,
      @NonNull ConstraintLayout clChatTitle, @NonNull ConstraintLayout clSkeleton,
      @NonNull FrameLayout flBlock1, @NonNull FrameLayout flBlock2, @NonNull FrameLayout flBlock3,
      @NonNull FrameLayout flBlock4, @NonNull FrameLayout flBlock5,
      @NonNull FrameLayout flOnlineIndicator, @NonNull ChatBinding includeChat,
      @NonNull LinearLayout llConnectionStatus, @NonNull Toolbar toolbarChat,
      @NonNull TextView tvChatConnectionStatus) {
    this.rootView = rootView;
    this.clChat = clChat;
    this.clChatTitle = clChatTitle;
    this.clSkeleton = clSkeleton;
    this.flBlock1 = flBlock1;
    this.flBlock2 = flBlock2;
    this.flBlock3 = flBlock3;
    this.flBlock4 = flBlock4;
    this.flBlock5 = flBlock5;
    this.flOnlineIndicator = flOnlineIndicator;
    this.includeChat = includeChat;
    this.llConnectionStatus = llConnectionStatus;
    this.toolbarChat = toolbarChat;
    this.tvChatConnectionStatus = tvChatConnectionStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is always false. Any attaching happens on the next lines, so bind receives the layout's own
    // root rather than the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this labeled block leaves id
    // holding the first absent view in declaration order. For example, if clChat is found but
    // clChatTitle is not, id is R.id.clChatTitle and the later lookups never run.
    missingId: {
      id = R.id.clChat;
      ConstraintLayout clChat = ViewBindings.findChildViewById(rootView, id);
      if (clChat == null) {
        break missingId;
      }

      id = R.id.clChatTitle;
      ConstraintLayout clChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (clChatTitle == null) {
        break missingId;
      }

      id = R.id.clSkeleton;
      ConstraintLayout clSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (clSkeleton == null) {
        break missingId;
      }

      id = R.id.flBlock1;
      FrameLayout flBlock1 = ViewBindings.findChildViewById(rootView, id);
      if (flBlock1 == null) {
        break missingId;
      }

      id = R.id.flBlock2;
      FrameLayout flBlock2 = ViewBindings.findChildViewById(rootView, id);
      if (flBlock2 == null) {
        break missingId;
      }

      id = R.id.flBlock3;
      FrameLayout flBlock3 = ViewBindings.findChildViewById(rootView, id);
      if (flBlock3 == null) {
        break missingId;
      }

      id = R.id.flBlock4;
      FrameLayout flBlock4 = ViewBindings.findChildViewById(rootView, id);
      if (flBlock4 == null) {
        break missingId;
      }

      id = R.id.flBlock5;
      FrameLayout flBlock5 = ViewBindings.findChildViewById(rootView, id);
      if (flBlock5 == null) {
        break missingId;
      }

      id = R.id.flOnlineIndicator;
      FrameLayout flOnlineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flOnlineIndicator == null) {
        break missingId;
      }

      id = R.id.includeChat;
      // Fetched as a plain View because ChatBinding.bind handles the include's root type, and it
      // is reached only once the view is known to exist.
      View includeChat = ViewBindings.findChildViewById(rootView, id);
      if (includeChat == null) {
        break missingId;
      }
      ChatBinding binding_includeChat = ChatBinding.bind(includeChat);

      id = R.id.llConnectionStatus;
      LinearLayout llConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (llConnectionStatus == null) {
        break missingId;
      }

      id = R.id.toolbarChat;
      Toolbar toolbarChat = ViewBindings.findChildViewById(rootView, id);
      if (toolbarChat == null) {
        break missingId;
      }

      id = R.id.tvChatConnectionStatus;
      TextView tvChatConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChatConnectionStatus == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be the layout's ConstraintLayout root; any
      // other root type fails here.
      return new FragmentChatBinding((ConstraintLayout) rootView, clChat, clChatTitle, clSkeleton,
          flBlock1, flBlock2, flBlock3, flBlock4, flBlock5, flOnlineIndicator, binding_includeChat,
          llConnectionStatus, toolbarChat, tvChatConnectionStatus);
    }
    // Turns the numeric ID into its resource name so the exception message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
