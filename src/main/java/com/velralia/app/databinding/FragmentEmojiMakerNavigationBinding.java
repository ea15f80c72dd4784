package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

/**
 * Binds a layout whose only exposed view is its root FrameLayout, so
 * fragmentEmojiTuningNavigationContainer and getRoot return the same object. No child lookup
 * happens: bind only checks for null and casts.
 */
public final class FragmentEmojiMakerNavigationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentEmojiTuningNavigationContainer;

  private FragmentEmojiMakerNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentEmojiTuningNavigationContainer) {
    this.rootView = rootView;
    this.fragmentEmojiTuningNavigationContainer = fragmentEmojiTuningNavigationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmojiMakerNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmojiMakerNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only on request, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_emoji_maker_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojiMakerNavigationBinding bind(@NonNull View rootView) {
    // The check is explicit because the @NonNull annotation is not enforced at run time. The
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the layout's top view is not a FrameLayout.
    FrameLayout fragmentEmojiTuningNavigationContainer = (FrameLayout) rootView;

    return new FragmentEmojiMakerNavigationBinding((FrameLayout) rootView,
        fragmentEmojiTuningNavigationContainer);
  }
}
