/*
 * Binds the layout R.layout.view_monetization_onboarding_top_carousel, whose root is a
 * ConstraintLayout holding a ViewPager2 and a CirclePagerIndicatorView. The inflate overloads
 * build the tree and pass the root to bind. bind finds both children by ID and builds the binding,
 * or throws, naming whichever ID is missing first. Callers reach the pager and the indicator only
 * through the public fields.
 */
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
import com.velralia.app.widgets.CirclePagerIndicatorView;

public final class ViewMonetizationOnboardingTopCarouselBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts it to ConstraintLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final CirclePagerIndicatorView viewPagerIndicator;

  private ViewMonetizationOnboardingTopCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 viewPager, @NonNull CirclePagerIndicatorView viewPagerIndicator) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingTopCarouselBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to build LayoutParams from until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingTopCarouselBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the LayoutParams type here. attachToRoot is false, so the card root,
    // not parent, is what gets bound.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_top_carousel, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent set to true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The viewPager lookup runs first. If both views are missing, the error therefore names
   * viewPager, because the block exits before viewPagerIndicator is tried.
   */
  @NonNull
  public static ViewMonetizationOnboardingTopCarouselBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      CirclePagerIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      return new ViewMonetizationOnboardingTopCarouselBinding((ConstraintLayout) rootView,
          viewPager, viewPagerIndicator);
    }
    // id still holds the ID of the failed lookup, and getResourceName turns it into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
