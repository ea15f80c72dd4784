/*
 * Binds the view_share_header layout, which is inflated straight into a required parent that then
 * serves as the root, and exposes its one StickerView child. Both inflate and bind work on that
 * parent, so getRoot returns the caller's own container.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewShareHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StickerView viewShareHeaderEmoji;

  private ViewShareHeaderBinding(@NonNull View rootView,
      @NonNull StickerView viewShareHeaderEmoji) {
    this.rootView = rootView;
    this.viewShareHeaderEmoji = viewShareHeaderEmoji;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here, with the argument named, before inflate is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's content to parent; bind then searches parent for view_share_header_emoji.
    inflater.inflate(R.layout.view_share_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShareHeaderBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.view_share_header_emoji;
      // If the view with this id is not a StickerView, the assignment throws ClassCastException
      // instead of reaching the null check.
      StickerView viewShareHeaderEmoji = ViewBindings.findChildViewById(rootView, id);
      if (viewShareHeaderEmoji == null) {
        break missingId;
      }

      return new ViewShareHeaderBinding(rootView, viewShareHeaderEmoji);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
