/*
 * Gives typed access to the view_premium_badge layout: a ConstraintLayout root with a background
 * ImageView, an icon ImageView and a TextView. Each inflate path produces a detached root,
 * optionally adds it to a parent, and passes it to bind. bind resolves the three children by id in
 * turn and fails on the first one it cannot find.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewPremiumBadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewPremiumBadgeBackground;

  @NonNull
  public final ImageView imageViewPremiumBadgeDiamondIcon;

  @NonNull
  public final TextView textViewPremiumBadge;

  private ViewPremiumBadgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewPremiumBadgeBackground,
      @NonNull ImageView imageViewPremiumBadgeDiamondIcon,
      @NonNull TextView textViewPremiumBadge) {
    this.rootView = rootView;
    this.imageViewPremiumBadgeBackground = imageViewPremiumBadgeBackground;
    this.imageViewPremiumBadgeDiamondIcon = imageViewPremiumBadgeDiamondIcon;
    this.textViewPremiumBadge = textViewPremiumBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPremiumBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPremiumBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_premium_badge, parent, false);
    if (attachToParent) {
      // parent must not be null here, since attachToParent true leads straight to addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPremiumBadgeBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // id is overwritten before every lookup, so after a break it holds the failing id. For
    // instance, a missing textViewPremiumBadge leaves id at R.id.textViewPremiumBadge, after both
    // earlier views were already found.
    missingId: {
      id = R.id.imageViewPremiumBadgeBackground;
      ImageView imageViewPremiumBadgeBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPremiumBadgeBackground == null) {
        break missingId;
      }

      id = R.id.imageViewPremiumBadgeDiamondIcon;
      ImageView imageViewPremiumBadgeDiamondIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPremiumBadgeDiamondIcon == null) {
        break missingId;
      }

      id = R.id.textViewPremiumBadge;
      TextView textViewPremiumBadge = ViewBindings.findChildViewById(rootView, id);
      if (textViewPremiumBadge == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException even after all three children were found.
      return new ViewPremiumBadgeBinding((ConstraintLayout) rootView,
          imageViewPremiumBadgeBackground, imageViewPremiumBadgeDiamondIcon, textViewPremiumBadge);
    }
    // Converts the failing id to its resource name, so the message shows the id's name rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
