/*
 * Binds the view_sign_in_method_button layout, a caption text view and an icon image, to typed
 * fields. inflate places the layout's views into the given parent and binds against that parent,
 * so getRoot returns the parent rather than a separate root. bind throws naming whichever child is
 * missing first.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.signup.R;

public final class ViewSignInMethodButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView icon;

  private ViewSignInMethodButtonBinding(@NonNull View rootView, @NonNull TextView caption,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.caption = caption;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignInMethodButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches directly to parent; the returned view is ignored because the binding is built from
    // parent.
    inflater.inflate(R.layout.view_sign_in_method_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSignInMethodButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The caption is looked up before the icon, so if both are absent the message names the
    // caption id.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ViewSignInMethodButtonBinding(rootView, caption, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
