/*
 * Binds view_categories_tab_layout, a FrameLayout root wrapping a single EmojisTabLayout. bind
 * finds that child by id and throws a NullPointerException naming it when it is absent. The
 * inflate overloads inflate the layout detached and optionally add it to a parent before binding.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stories.R;
import com.velralia.app.widgets.EmojisTabLayout;

public final class ViewCategoriesTabLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmojisTabLayout emojisTabLayout;

  private ViewCategoriesTabLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull EmojisTabLayout emojisTabLayout) {
    this.rootView = rootView;
    this.emojisTabLayout = emojisTabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoriesTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not applied and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoriesTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_categories_tab_layout, parent, false);
    // Here parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoriesTabLayoutBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing id is reported.
    int id;
    // With one child there is one break, so id is always R.id.emojisTabLayout when the message is
    // built.
    missingId: {
      id = R.id.emojisTabLayout;
      EmojisTabLayout emojisTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (emojisTabLayout == null) {
        break missingId;
      }

      // Casts the root to FrameLayout.
      return new ViewCategoriesTabLayoutBinding((FrameLayout) rootView, emojisTabLayout);
    }
    // getResourceName gives the full name, ending in id/emojisTabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
