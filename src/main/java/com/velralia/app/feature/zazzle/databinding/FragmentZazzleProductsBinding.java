/*
 * Wraps the inflated product list layout: the app bar and toolbar, a discount banner card with a
 * background image, a left image and three promo code text views, and the recycler view. inflate
 * builds the view tree from the layout resource and hands it to bind. bind resolves every child by
 * id, and a missing one stops it with a NullPointerException that names that id. As a result,
 * every public field of an instance is non-null.
 */
package com.velralia.app.feature.zazzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.zazzle.R;

public final class FragmentZazzleProductsBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; bind casts the given view to CoordinatorLayout, so the layout's
   * root must be that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final MaterialCardView discountBanner;

  @NonNull
  public final ImageView discountBannerBackground;

  @NonNull
  public final ImageView discountBannerLeft;

  @NonNull
  public final TextView promoCode;

  @NonNull
  public final TextView promoCodeDiscount;

  @NonNull
  public final TextView promoCodeTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentZazzleProductsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull MaterialCardView discountBanner,
      @NonNull ImageView discountBannerBackground, @NonNull ImageView discountBannerLeft,
      @NonNull TextView promoCode, @NonNull TextView promoCodeDiscount,
      @NonNull TextView promoCodeTitle, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.discountBanner = discountBanner;
    this.discountBannerBackground = discountBannerBackground;
    this.discountBannerLeft = discountBannerLeft;
    this.promoCode = promoCode;
    this.promoCodeDiscount = promoCodeDiscount;
    this.promoCodeTitle = promoCodeTitle;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZazzleProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZazzleProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the view by hand, because an attaching inflate
    // would return the parent and bind would then search the wrong view. Passing parent still
    // gives the root layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_zazzle_products, parent, false);
    // A true attachToParent with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZazzleProductsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and id is overwritten before each one. For example, if promoCode
    // is the first view not found, id ends as R.id.promoCode, and the views after it are never
    // searched.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.discountBanner;
      MaterialCardView discountBanner = ViewBindings.findChildViewById(rootView, id);
      if (discountBanner == null) {
        break missingId;
      }

      id = R.id.discountBannerBackground;
      ImageView discountBannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (discountBannerBackground == null) {
        break missingId;
      }

      id = R.id.discountBannerLeft;
      ImageView discountBannerLeft = ViewBindings.findChildViewById(rootView, id);
      if (discountBannerLeft == null) {
        break missingId;
      }

      id = R.id.promoCode;
      TextView promoCode = ViewBindings.findChildViewById(rootView, id);
      if (promoCode == null) {
        break missingId;
      }

      id = R.id.promoCodeDiscount;
      TextView promoCodeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeDiscount == null) {
        break missingId;
      }

      id = R.id.promoCodeTitle;
      TextView promoCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views.
      return new FragmentZazzleProductsBinding((CoordinatorLayout) rootView, appbarLayout,
          discountBanner, discountBannerBackground, discountBannerLeft, promoCode, promoCodeDiscount,
          promoCodeTitle, recyclerView, toolbar);
    }
    // Converts the failing id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
