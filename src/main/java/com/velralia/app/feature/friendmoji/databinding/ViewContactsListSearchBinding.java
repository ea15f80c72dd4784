/*
 * Binds the view_contacts_list_search layout, exposing its ConstraintLayout root and a single
 * ShapeableImageView named bg. The inflate overloads delegate to bind, which looks that view up
 * once and throws with its resource name when it is absent.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.feature.friendmoji.R;

public final class ViewContactsListSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView bg;

  private ViewContactsListSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView bg) {
    this.rootView = rootView;
    this.bg = bg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactsListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactsListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment waits for the check below, which calls
    // addView and so needs a non-null parent.
    View root = inflater.inflate(R.layout.view_contacts_list_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactsListSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bg;
      // Searches below rootView for the ID. A null result breaks out of the block, and a result
      // that is not a ShapeableImageView throws ClassCastException on assignment.
      ShapeableImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, else ClassCastException.
      return new ViewContactsListSearchBinding((ConstraintLayout) rootView, bg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
