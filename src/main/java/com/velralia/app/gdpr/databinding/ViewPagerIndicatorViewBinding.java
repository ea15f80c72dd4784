/*
 * Binds the view_pager_indicator_view layout, which holds one required LinearLayout, to a typed
 * field. inflate adds the layout's views into the given parent and binds against that parent, so
 * getRoot returns the parent.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.gdpr.R;

public final class ViewPagerIndicatorViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout linearLayout;

  private ViewPagerIndicatorViewBinding(@NonNull View rootView,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerIndicatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches to the non-null parent; the result is discarded and the parent is bound instead.
    inflater.inflate(R.layout.view_pager_indicator_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPagerIndicatorViewBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, it is reported by its id.
    int id;
    // With a single lookup, any break here means R.id.linearLayout was not found under the root.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      return new ViewPagerIndicatorViewBinding(rootView, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
