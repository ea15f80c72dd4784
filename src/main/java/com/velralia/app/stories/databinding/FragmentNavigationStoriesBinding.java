/*
 * Wraps the fragment_navigation_stories layout, whose root FrameLayout is itself the stories
 * container, so both fields hold the same view. Callers use either inflate overload or bind, and
 * inflate hands its result to bind after inflating.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.stories.R;

public final class FragmentNavigationStoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because the layout has no separate child for it.
   */
  @NonNull
  public final FrameLayout storiesContainer;

  private FragmentNavigationStoriesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout storiesContainer) {
    this.rootView = rootView;
    this.storiesContainer = storiesContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that match it; attaching happens
    // separately below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_navigation_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationStoriesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout storiesContainer = (FrameLayout) rootView;

    return new FragmentNavigationStoriesBinding((FrameLayout) rootView, storiesContainer);
  }
}
