/*
 * Binds the fragment_navigation_sticker_search layout, a LinearLayout root that holds one required
 * FrameLayout child container. inflate builds the tree and calls bind, which finds the container
 * by id under the root and fails with a NullPointerException naming the id if it is absent. A
 * returned binding therefore always has a non-null container.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentNavigationStickerSearchBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, unlike the container field, which is a separate FrameLayout found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentNavigationStickerSearchChildContainer;

  private FragmentNavigationStickerSearchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentNavigationStickerSearchChildContainer) {
    this.rootView = rootView;
    this.fragmentNavigationStickerSearchChildContainer = fragmentNavigationStickerSearchChildContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationStickerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationStickerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only so it can build layout params. The root is attached only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_navigation_sticker_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationStickerSearchBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // There is a single lookup, so a failure always reports
    // fragment_navigation_sticker_search_child_container.
    missingId: {
      id = R.id.fragment_navigation_sticker_search_child_container;
      // Returns null when no view with this id is found under the root, and that null triggers the
      // break.
      FrameLayout fragmentNavigationStickerSearchChildContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationStickerSearchChildContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentNavigationStickerSearchBinding((LinearLayout) rootView,
          fragmentNavigationStickerSearchChildContainer);
    }
    // The message carries the full resource name such as "com.velralia.app:id/…", not the numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only when the container lookup breaks out of the labelled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
