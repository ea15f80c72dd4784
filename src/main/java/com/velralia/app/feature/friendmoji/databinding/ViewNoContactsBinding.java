/*
 * Holds typed references to the five child views of the no-contacts layout and to its
 * ConstraintLayout root, so callers avoid repeated id lookups. Both inflate overloads build the
 * view tree from R.layout.view_no_contacts and pass it to bind. bind looks up each required child
 * by id in a fixed order. It either builds the immutable binding or throws an NPE naming the first
 * id it could not find.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewNoContactsBinding implements ViewBinding {
  /**
   * Root returned by getRoot and kept private. The child views below are public final fields, each
   * set once in the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button fragmentFriendmojiAllowReadContacts;

  @NonNull
  public final TextView fragmentFriendmojiNoContactsText;

  @NonNull
  public final LinearLayout viewNoContactsHeader;

  @NonNull
  public final StickerView viewNoContactsImage;

  @NonNull
  public final TextView viewNoContactsTitle;

  private ViewNoContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fragmentFriendmojiAllowReadContacts,
      @NonNull TextView fragmentFriendmojiNoContactsText,
      @NonNull LinearLayout viewNoContactsHeader, @NonNull StickerView viewNoContactsImage,
      @NonNull TextView viewNoContactsTitle) {
    this.rootView = rootView;
    this.fragmentFriendmojiAllowReadContacts = fragmentFriendmojiAllowReadContacts;
    this.fragmentFriendmojiNoContactsText = fragmentFriendmojiNoContactsText;
    this.viewNoContactsHeader = viewNoContactsHeader;
    this.viewNoContactsImage = viewNoContactsImage;
    this.viewNoContactsTitle = viewNoContactsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is returned detached until
    // a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params without attaching the
    // root. The explicit addView below attaches it only when asked, so the root is added at most
    // once.
    View root = inflater.inflate(R.layout.view_no_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Each step assigns id before searching, so a break leaves the block holding exactly the id
    // that failed. No later view is searched after the first miss.
    missingId: {
      id = R.id.fragment_friendmoji_allow_read_contacts;
      Button fragmentFriendmojiAllowReadContacts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFriendmojiAllowReadContacts == null) {
        break missingId;
      }

      id = R.id.fragment_friendmoji_no_contacts_text;
      TextView fragmentFriendmojiNoContactsText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFriendmojiNoContactsText == null) {
        break missingId;
      }

      id = R.id.view_no_contacts_header;
      LinearLayout viewNoContactsHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewNoContactsHeader == null) {
        break missingId;
      }

      id = R.id.view_no_contacts_image;
      StickerView viewNoContactsImage = ViewBindings.findChildViewById(rootView, id);
      if (viewNoContactsImage == null) {
        break missingId;
      }

      id = R.id.view_no_contacts_title;
      TextView viewNoContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewNoContactsTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires the inflated root itself to
      // be a ConstraintLayout, otherwise it throws ClassCastException.
      return new ViewNoContactsBinding((ConstraintLayout) rootView,
          fragmentFriendmojiAllowReadContacts, fragmentFriendmojiNoContactsText,
          viewNoContactsHeader, viewNoContactsImage, viewNoContactsTitle);
    }
    // id still holds the failed lookup. For example, if only the title is missing, every earlier
    // id was found, so the message ends with the resource name of view_no_contacts_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
