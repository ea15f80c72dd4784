/*
 * Binds the banners layout: a FrameLayout root containing one ViewPager. inflate builds the tree,
 * and bind looks up the pager by id. It returns the binding, or throws an NPE naming the pager's
 * resource when the pager is absent.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velralia.app.feature.settings.R;

public final class ViewBannersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager viewBannersViewpager;

  private ViewBannersBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager viewBannersViewpager) {
    this.rootView = rootView;
    this.viewBannersViewpager = viewBannersViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here. The root joins parent through addView below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_banners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannersBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.view_banners_viewpager;
      ViewPager viewBannersViewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewBannersViewpager == null) {
        break missingId;
      }

      // The cast requires the inflated root itself to be a FrameLayout, otherwise it throws
      // ClassCastException.
      return new ViewBannersBinding((FrameLayout) rootView, viewBannersViewpager);
    }
    // With a single lookup, id here is always view_banners_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
