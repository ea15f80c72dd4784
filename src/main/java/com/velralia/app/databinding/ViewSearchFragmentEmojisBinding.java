/*
 * Binds the view_search_fragment_emojis layout, whose root is itself an appcompat SearchView with
 * no bound children. getRoot returns the root typed as SearchView, so callers can use its query
 * methods without a cast.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class ViewSearchFragmentEmojisBinding implements ViewBinding {
  @NonNull
  private final SearchView rootView;

  private ViewSearchFragmentEmojisBinding(@NonNull SearchView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchFragmentEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchFragmentEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the new SearchView because attachToRoot is false. Attaching is left to
    // addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.view_search_fragment_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchFragmentEmojisBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root other than an appcompat SearchView fails this cast.
    return new ViewSearchFragmentEmojisBinding((SearchView) rootView);
  }
}
