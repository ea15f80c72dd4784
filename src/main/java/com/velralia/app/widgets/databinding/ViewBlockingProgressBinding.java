/*
 * Binds the view_blocking_progress layout, which is inflated straight into a required parent. The
 * binding's root is that parent rather than a view of its own.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.widgets.R;

public final class ViewBlockingProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewBlockingProgressBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so bind is given parent and
    // getRoot later returns it.
    inflater.inflate(R.layout.view_blocking_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBlockingProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewBlockingProgressBinding(rootView);
  }
}
