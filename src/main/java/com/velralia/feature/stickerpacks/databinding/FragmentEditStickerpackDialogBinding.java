/*
 * Wraps the edit-sticker-pack dialog layout, whose root is a LinearLayout, and keeps direct
 * references to its items container and its name text view. An instance comes from either inflate
 * overload or from bind on a view that is already inflated. inflate always inflates without
 * attaching, adds the root to the parent only when asked, and then passes it to bind. bind looks
 * up each required child by id and throws as soon as one is absent.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class FragmentEditStickerpackDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemsContainerLayout;

  @NonNull
  public final TextView stickerpackName;

  private FragmentEditStickerpackDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemsContainerLayout, @NonNull TextView stickerpackName) {
    this.rootView = rootView;
    this.itemsContainerLayout = itemsContainerLayout;
    this.stickerpackName = stickerpackName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditStickerpackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditStickerpackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so addView below is the only place the root
    // is attached; when attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_edit_stickerpack_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditStickerpackDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so a break leaves id holding the view that was
    // not found. If itemsContainerLayout is found but stickerpackName is not, the message after
    // the block names stickerpackName's resource.
    missingId: {
      id = R.id.itemsContainerLayout;
      LinearLayout itemsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainerLayout == null) {
        break missingId;
      }

      id = R.id.stickerpackName;
      TextView stickerpackName = ViewBindings.findChildViewById(rootView, id);
      if (stickerpackName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails here with a ClassCastException,
      // after both children were found.
      return new FragmentEditStickerpackDialogBinding((LinearLayout) rootView, itemsContainerLayout,
          stickerpackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
