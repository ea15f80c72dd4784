/*
 * Binds the profile user-name layout into an existing parent. inflate always adds the layout's
 * content to the given parent and then binds against that parent. As a result, the binding's root
 * is the caller's ViewGroup rather than a view created from the layout.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewProfileUserNameBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because bind accepts whatever root it receives and
   * never casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView viewProfileUserNameUserName;

  private ViewProfileUserNameBinding(@NonNull View rootView,
      @NonNull TextView viewProfileUserNameUserName) {
    this.rootView = rootView;
    this.viewProfileUserNameUserName = viewProfileUserNameUserName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory. A null parent fails here with an NPE naming parent, before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. This class offers no
    // detached variant.
    inflater.inflate(R.layout.view_profile_user_name, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewProfileUserNameBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.view_profile_user_name_user_name;
      TextView viewProfileUserNameUserName = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileUserNameUserName == null) {
        break missingId;
      }

      // rootView is stored as given, so bind works on any view whose children include the
      // user-name TextView.
      return new ViewProfileUserNameBinding(rootView, viewProfileUserNameUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
