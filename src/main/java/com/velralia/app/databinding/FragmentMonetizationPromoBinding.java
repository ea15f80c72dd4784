/*
 * Binds the fragment_monetization_promo layout, a ConstraintLayout root, to thirteen typed view
 * fields. These are an image badge, two guideline views, a close image, several text views for
 * trial, subtitle, discount and prices, a title, an unlockStickers button, a ViewPager2 and a
 * CirclePagerIndicatorView. inflate always ends in bind, which finds each view by ID in a fixed
 * order and only builds the binding when all are present. If any is absent, bind throws a
 * NullPointerException naming the first missing one, so callers never see a partly filled binding.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.R;
import com.velralia.app.widgets.CirclePagerIndicatorView;

public final class FragmentMonetizationPromoBinding implements ViewBinding {
  /**
   * Private root, handed out only through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView badge;

  /**
   * The two guidelines are held as plain View, so these fields expose only the View API.
   */
  @NonNull
  public final View buttonBottomGuideline;

  @NonNull
  public final View buttonTopGuideline;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView freeTrialPeriod;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textViewDiscount;

  @NonNull
  public final TextView textViewPriceNew;

  @NonNull
  public final TextView textViewPriceOld;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button unlockStickers;

  /**
   * Nothing in this class connects the pager to its indicator; bind only finds both views and
   * stores them.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final CirclePagerIndicatorView viewPagerIndicator;

  /**
   * Takes the root plus thirteen views, in the same order bind looks them up; private so only bind
   * can create an instance.
   */
  private FragmentMonetizationPromoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView badge, @NonNull View buttonBottomGuideline,
      @NonNull View buttonTopGuideline, @NonNull ImageView close,
      @NonNull TextView freeTrialPeriod, @NonNull TextView subtitle,
      @NonNull TextView textViewDiscount, @NonNull TextView textViewPriceNew,
      @NonNull TextView textViewPriceOld, @NonNull TextView title, @NonNull Button unlockStickers,
      @NonNull ViewPager2 viewPager, @NonNull CirclePagerIndicatorView viewPagerIndicator) {
    this.rootView = rootView;
    this.badge = badge;
    this.buttonBottomGuideline = buttonBottomGuideline;
    this.buttonTopGuideline = buttonTopGuideline;
    this.close = close;
    this.freeTrialPeriod = freeTrialPeriod;
    this.subtitle = subtitle;
    this.textViewDiscount = textViewDiscount;
    this.textViewPriceNew = textViewPriceNew;
    this.textViewPriceOld = textViewPriceOld;
    this.title = title;
    this.unlockStickers = unlockStickers;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the inflated root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it; the flag below decides whether it is added.
    View root = inflater.inflate(R.layout.fragment_monetization_promo, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMonetizationPromoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // Checks run badge, the two guidelines, close, freeTrialPeriod, subtitle, the discount and
    // price views, title, unlockStickers, viewPager, then viewPagerIndicator; if close and title
    // are both missing, id stays at R.id.close because the block breaks on the first failure and
    // title is never looked up.
    missingId: {
      // The lookup is scoped to rootView's own tree, so a view with the same short ID elsewhere in
      // the window is not picked up.
      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.buttonBottomGuideline;
      View buttonBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomGuideline == null) {
        break missingId;
      }

      id = R.id.buttonTopGuideline;
      View buttonTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonTopGuideline == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.freeTrialPeriod;
      TextView freeTrialPeriod = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialPeriod == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textViewDiscount;
      TextView textViewDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscount == null) {
        break missingId;
      }

      id = R.id.textViewPriceNew;
      TextView textViewPriceNew = ViewBindings.findChildViewById(rootView, id);
      if (textViewPriceNew == null) {
        break missingId;
      }

      id = R.id.textViewPriceOld;
      TextView textViewPriceOld = ViewBindings.findChildViewById(rootView, id);
      if (textViewPriceOld == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unlockStickers;
      Button unlockStickers = ViewBindings.findChildViewById(rootView, id);
      if (unlockStickers == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      // Each lookup is assigned to a typed local, so a view declared at this ID with a class other
      // than CirclePagerIndicatorView or a subclass fails with ClassCastException here rather than
      // returning null.
      CirclePagerIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Only reached when all thirteen lookups returned non-null; the root cast requires a
      // ConstraintLayout.
      return new FragmentMonetizationPromoBinding((ConstraintLayout) rootView, badge,
          buttonBottomGuideline, buttonTopGuideline, close, freeTrialPeriod, subtitle,
          textViewDiscount, textViewPriceNew, textViewPriceOld, title, unlockStickers, viewPager,
          viewPagerIndicator);
    }
    // The message carries the resource name of the first ID that came back null, e.g.
    // "com.velralia.app:id/viewPager".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception ends bind, so a binding with some fields unset is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
