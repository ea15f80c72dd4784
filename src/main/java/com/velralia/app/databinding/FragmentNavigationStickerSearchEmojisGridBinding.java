/*
 * Binds the fragment_navigation_sticker_search_emojis_grid layout: a LinearLayout root with two
 * required children, a FrameLayout container for a child fragment and a Toolbar. The inflate
 * overloads inflate the layout and call bind, which finds both children by id in a fixed order. If
 * any child is missing, bind throws before a binding exists. Otherwise the returned binding holds
 * non-null references to the root and both children.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentNavigationStickerSearchEmojisGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This FrameLayout is found by id beneath the root, so it is a separate view from rootView.
   */
  @NonNull
  public final FrameLayout fragmentNavigationStickerSearchEmojisGridChildFragmentContainer;

  /**
   * The appcompat Toolbar type is fixed by this field, so a view of another class under this id
   * fails with a ClassCastException during bind.
   */
  @NonNull
  public final Toolbar fragmentNavigationStickerSearchEmojisGridToolbar;

  private FragmentNavigationStickerSearchEmojisGridBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentNavigationStickerSearchEmojisGridChildFragmentContainer,
      @NonNull Toolbar fragmentNavigationStickerSearchEmojisGridToolbar) {
    this.rootView = rootView;
    this.fragmentNavigationStickerSearchEmojisGridChildFragmentContainer = fragmentNavigationStickerSearchEmojisGridChildFragmentContainer;
    this.fragmentNavigationStickerSearchEmojisGridToolbar = fragmentNavigationStickerSearchEmojisGridToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationStickerSearchEmojisGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationStickerSearchEmojisGridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, and the root is added to parent only on request, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_navigation_sticker_search_emojis_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationStickerSearchEmojisGridBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The container is looked up before the toolbar, so if both are missing, the message names the
    // container id.
    missingId: {
      id = R.id.fragment_navigation_sticker_search_emojis_grid_child_fragment_container;
      FrameLayout fragmentNavigationStickerSearchEmojisGridChildFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationStickerSearchEmojisGridChildFragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_sticker_search_emojis_grid_toolbar;
      // The id variable was reassigned just above, so a failure here reports the toolbar id and
      // not the container's.
      Toolbar fragmentNavigationStickerSearchEmojisGridToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationStickerSearchEmojisGridToolbar == null) {
        break missingId;
      }

      // Both children were found, but the cast still throws ClassCastException if the root is not
      // a LinearLayout.
      return new FragmentNavigationStickerSearchEmojisGridBinding((LinearLayout) rootView,
          fragmentNavigationStickerSearchEmojisGridChildFragmentContainer,
          fragmentNavigationStickerSearchEmojisGridToolbar);
    }
    // The numeric id becomes its full resource name, such as
    // "com.velralia.app:id/fragment_navigation_sticker_search_emojis_grid_toolbar", so the message
    // is readable. getResourceName throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
