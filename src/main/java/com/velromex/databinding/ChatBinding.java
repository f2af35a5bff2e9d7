/*
 * Gives typed access to the chat layout's send field, the row holding it and the messages list.
 * inflate inflates R.layout.chat and hands the root to bind, which finds etSend, llSend and rvChat
 * in that order and builds the binding. The first one missing stops the search and raises a
 * NullPointerException naming its resource id.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

/**
 * Binding for the chat layout that fragment_chat includes: the messages list, the input field and
 * the send button.
 */
public final class ChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSend;

  @NonNull
  public final LinearLayout llSend;

  @NonNull
  public final RecyclerView rvChat;

  private ChatBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSend,
      @NonNull LinearLayout llSend, @NonNull RecyclerView rvChat) {
    this.rootView = rootView;
    this.etSend = etSend;
    this.llSend = llSend;
    this.rvChat = rvChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, with the parent only supplying layout params. addView below does the
    // attaching, so a true attachToParent requires a parent.
    View root = inflater.inflate(R.layout.chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etSend;
      EditText etSend = ViewBindings.findChildViewById(rootView, id);
      if (etSend == null) {
        break missingId;
      }

      id = R.id.llSend;
      LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
      if (llSend == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the chat layout must have a ConstraintLayout at
      // its top or this cast throws.
      return new ChatBinding((ConstraintLayout) rootView, etSend, llSend, rvChat);
    }
    // Reached only through a break. getResourceName turns the remembered id into a readable name
    // such as com.velromex:id/rvChat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
