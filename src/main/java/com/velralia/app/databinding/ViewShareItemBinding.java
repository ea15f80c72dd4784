/*
 * Binds the view_share_item layout, which is inflated into a required parent that becomes the
 * root. It exposes the view_share_caption TextView and the view_share_icon ImageView. bind fills
 * both fields only when each lookup succeeds; otherwise it throws and names the first missing id.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewShareItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView viewShareCaption;

  @NonNull
  public final ImageView viewShareIcon;

  private ViewShareItemBinding(@NonNull View rootView, @NonNull TextView viewShareCaption,
      @NonNull ImageView viewShareIcon) {
    this.rootView = rootView;
    this.viewShareCaption = viewShareCaption;
    this.viewShareIcon = viewShareIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejecting null here gives an error that names parent, rather than a failure inside inflate
    // or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so parent is what bind searches and
    // keeps as the root.
    inflater.inflate(R.layout.view_share_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShareItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      // The caption is looked up before the icon, so when both are missing the message names
      // view_share_caption.
      id = R.id.view_share_caption;
      TextView viewShareCaption = ViewBindings.findChildViewById(rootView, id);
      if (viewShareCaption == null) {
        break missingId;
      }

      id = R.id.view_share_icon;
      ImageView viewShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewShareIcon == null) {
        break missingId;
      }

      return new ViewShareItemBinding(rootView, viewShareCaption, viewShareIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
