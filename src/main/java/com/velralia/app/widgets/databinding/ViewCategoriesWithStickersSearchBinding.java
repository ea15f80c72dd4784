/*
 * Gives typed access to the view_categories_with_stickers_search layout: a FrameLayout root
 * holding an EditText. The one-argument inflate creates an unattached copy, and the three-argument
 * one can also attach it. Both hand the new root to bind, which finds the EditText by id or
 * throws.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewCategoriesWithStickersSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText viewCategoriesWithStickersSearch;

  private ViewCategoriesWithStickersSearchBinding(@NonNull FrameLayout rootView,
      @NonNull EditText viewCategoriesWithStickersSearch) {
    this.rootView = rootView;
    this.viewCategoriesWithStickersSearch = viewCategoriesWithStickersSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoriesWithStickersSearchBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoriesWithStickersSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_categories_with_stickers_search, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it. The
      // root is still inflated unattached, so the root, not parent, reaches bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoriesWithStickersSearchBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.view_categories_with_stickers_search;
      EditText viewCategoriesWithStickersSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoriesWithStickersSearch == null) {
        break missingId;
      }

      return new ViewCategoriesWithStickersSearchBinding((FrameLayout) rootView,
          viewCategoriesWithStickersSearch);
    }
    // getResourceName turns the stored int id into its full resource name for the message. It
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
