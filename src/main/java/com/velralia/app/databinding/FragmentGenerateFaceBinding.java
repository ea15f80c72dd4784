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
 * Binds the generate face layout, whose root FrameLayout is exposed both through getRoot and as
 * fragmentGenerateFace. No child views are looked up: bind checks for null, casts the root and
 * builds the instance.
 */
public final class FragmentGenerateFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentGenerateFace;

  private FragmentGenerateFaceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentGenerateFace) {
    this.rootView = rootView;
    this.fragmentGenerateFace = fragmentGenerateFace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenerateFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenerateFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root rather than parent. The
    // manual addView requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_generate_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenerateFaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    FrameLayout fragmentGenerateFace = (FrameLayout) rootView;

    return new FragmentGenerateFaceBinding((FrameLayout) rootView, fragmentGenerateFace);
  }
}
