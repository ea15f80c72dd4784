/*
 * Binds the tab strip and pager layout of the sticker constructor: an EmojisTabLayout and a
 * ViewPager2. inflate adds R.layout.view_tabs_constructor_sticker into a required parent and binds
 * that parent, so getRoot returns the parent itself. bind looks up the tab layout first and the
 * pager second and throws NullPointerException naming the first missing id, so a returned binding
 * holds both.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.stickerconstructor.R;
import com.velralia.app.widgets.EmojisTabLayout;

public final class ViewTabsConstructorStickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Both this and viewPagerStickerConstructorParts are only looked up here; nothing in this class
   * connects the tabs to the pager pages.
   */
  @NonNull
  public final EmojisTabLayout tabLayoutStickerConstructorParts;

  @NonNull
  public final ViewPager2 viewPagerStickerConstructorParts;

  private ViewTabsConstructorStickerBinding(@NonNull View rootView,
      @NonNull EmojisTabLayout tabLayoutStickerConstructorParts,
      @NonNull ViewPager2 viewPagerStickerConstructorParts) {
    this.rootView = rootView;
    this.tabLayoutStickerConstructorParts = tabLayoutStickerConstructorParts;
    this.viewPagerStickerConstructorParts = viewPagerStickerConstructorParts;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabsConstructorStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tabs_constructor_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTabsConstructorStickerBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // With both views absent, the message names tabLayoutStickerConstructorParts, since its check
    // runs first and the pager lookup is skipped.
    missingId: {
      id = R.id.tabLayoutStickerConstructorParts;
      EmojisTabLayout tabLayoutStickerConstructorParts = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutStickerConstructorParts == null) {
        break missingId;
      }

      id = R.id.viewPagerStickerConstructorParts;
      ViewPager2 viewPagerStickerConstructorParts = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerStickerConstructorParts == null) {
        break missingId;
      }

      return new ViewTabsConstructorStickerBinding(rootView, tabLayoutStickerConstructorParts, viewPagerStickerConstructorParts);
    }
    // Resolved only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
