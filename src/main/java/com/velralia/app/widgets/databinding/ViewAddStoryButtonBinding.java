/*
 * Holds typed references into the view_add_story_button layout: its root LinearLayout and the
 * addStoryBtn image. Every inflate path ends in bind, which finds the button by id. If the button
 * is absent, bind throws a NullPointerException that names the missing id.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewAddStoryButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addStoryBtn;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root rather than by
   * looking up a child.
   */
  @NonNull
  public final LinearLayout addStoryLayout;

  private ViewAddStoryButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addStoryBtn, @NonNull LinearLayout addStoryLayout) {
    this.rootView = rootView;
    this.addStoryBtn = addStoryBtn;
    this.addStoryLayout = addStoryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddStoryButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddStoryButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_add_story_button, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddStoryButtonBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.addStoryBtn;
      ImageView addStoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (addStoryBtn == null) {
        break missingId;
      }

      LinearLayout addStoryLayout = (LinearLayout) rootView;

      return new ViewAddStoryButtonBinding((LinearLayout) rootView, addStoryBtn, addStoryLayout);
    }
    // Reached only when a lookup returned null. id still holds the last id tried, so the message
    // names the exact missing view, for example the addStoryBtn resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
