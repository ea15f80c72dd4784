/*
 * Gives typed access to the view_categories_with_stickers_header layout: a FrameLayout root and
 * its caption TextView. Callers either inflate a fresh copy or bind an existing view. Either way,
 * bind resolves the caption by id and throws if it is missing, so a returned binding never holds a
 * null field.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewCategoriesWithStickersHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView viewCategoriesWithStickersHeaderCaption;

  private ViewCategoriesWithStickersHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView viewCategoriesWithStickersHeaderCaption) {
    this.rootView = rootView;
    this.viewCategoriesWithStickersHeaderCaption = viewCategoriesWithStickersHeaderCaption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoriesWithStickersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoriesWithStickersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the returned root stays the inflated FrameLayout; the parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.view_categories_with_stickers_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoriesWithStickersHeaderBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // The id is recorded before each lookup so that the code after the labelled block can report
      // which view was missing.
      id = R.id.view_categories_with_stickers_header_caption;
      TextView viewCategoriesWithStickersHeaderCaption = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoriesWithStickersHeaderCaption == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, for instance when
      // bind is called on a view from another layout.
      return new ViewCategoriesWithStickersHeaderBinding((FrameLayout) rootView,
          viewCategoriesWithStickersHeaderCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
