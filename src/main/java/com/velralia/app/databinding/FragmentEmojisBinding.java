package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.R;
import com.velralia.app.widgets.EmojisTabLayout;

/**
 * Holds typed references to the emojis screen's root ConstraintLayout, its EmojisTabLayout and its
 * ViewPager2. Instances are built only through bind, reached directly or from inflate, and bind
 * requires both children to be present under the root.
 */
public final class FragmentEmojisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmojisTabLayout fragmentEmojisTabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  private FragmentEmojisBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmojisTabLayout fragmentEmojisTabLayout, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.fragmentEmojisTabLayout = fragmentEmojisTabLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means bind gets the layout's own root rather than parent.
    // The view is attached afterward only when requested.
    View root = inflater.inflate(R.layout.fragment_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojisBinding bind(@NonNull View rootView) {
    int id;
    // The tab layout is looked up before the pager, so when both are missing the exception names
    // fragment_emojis_tab_layout.
    missingId: {
      id = R.id.fragment_emojis_tab_layout;
      EmojisTabLayout fragmentEmojisTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEmojisTabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. The children are searched under whatever
      // view was passed in, and its type is checked only by this cast.
      return new FragmentEmojisBinding((ConstraintLayout) rootView, fragmentEmojisTabLayout,
          viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
