/*
 * Builds typed references to the views of the vertical product card layout
 * R.layout.view_monetization_onboarding_product_card_dark_vertical. Both inflate overloads create
 * the tree and hand its root to bind. bind finds nine child views by ID, in a fixed order, and
 * passes them with the root cast to ConstraintLayout to the private constructor. Callers then
 * show, hide or fill these views through the public fields, and getRoot returns the card root.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;

public final class ViewMonetizationOnboardingProductCardDarkVerticalBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts it to ConstraintLayout, so a tree with a different root
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardBackground;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references at once, so
   * toggling groupSave20 affects those views together.
   */
  @NonNull
  public final Group groupSave20;

  @NonNull
  public final ImageView imageViewSave20;

  @NonNull
  public final TextView textViewSave20;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitleSingle;

  @NonNull
  public final TextView textViewTitleWithSubtitle;

  @NonNull
  public final ImageView viewCheckOff;

  @NonNull
  public final ImageView viewCheckOn;

  /**
   * Reached only from bind, after all nine lookups have returned non-null views.
   */
  private ViewMonetizationOnboardingProductCardDarkVerticalBinding(
      @NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardBackground,
      @NonNull Group groupSave20, @NonNull ImageView imageViewSave20,
      @NonNull TextView textViewSave20, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitleSingle, @NonNull TextView textViewTitleWithSubtitle,
      @NonNull ImageView viewCheckOff, @NonNull ImageView viewCheckOn) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.groupSave20 = groupSave20;
    this.imageViewSave20 = imageViewSave20;
    this.textViewSave20 = textViewSave20;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitleSingle = textViewTitleSingle;
    this.textViewTitleWithSubtitle = textViewTitleWithSubtitle;
    this.viewCheckOff = viewCheckOff;
    this.viewCheckOn = viewCheckOn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Leaves the card detached. With no parent, the root's layout_ attributes get no LayoutParams
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching LayoutParams. Attachment is left to addView,
    // so root is always the card itself.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_product_card_dark_vertical, parent, false);
    if (attachToParent) {
      // This branch requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its ID in id and then breaks out if the view is missing. For example,
   * if cardBackground and groupSave20 are found but imageViewSave20 is not, id still holds
   * R.id.imageViewSave20 when control leaves the block.
   */
  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkVerticalBinding bind(
      @NonNull View rootView) {
    // On the first missing child view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.cardBackground;
      MaterialCardView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.groupSave20;
      Group groupSave20 = ViewBindings.findChildViewById(rootView, id);
      if (groupSave20 == null) {
        break missingId;
      }

      id = R.id.imageViewSave20;
      ImageView imageViewSave20 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSave20 == null) {
        break missingId;
      }

      id = R.id.textViewSave20;
      TextView textViewSave20 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSave20 == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textViewTitleSingle;
      TextView textViewTitleSingle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleSingle == null) {
        break missingId;
      }

      id = R.id.textViewTitleWithSubtitle;
      TextView textViewTitleWithSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleWithSubtitle == null) {
        break missingId;
      }

      id = R.id.viewCheckOff;
      ImageView viewCheckOff = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckOff == null) {
        break missingId;
      }

      id = R.id.viewCheckOn;
      ImageView viewCheckOn = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckOn == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ViewMonetizationOnboardingProductCardDarkVerticalBinding((ConstraintLayout) rootView,
          cardBackground, groupSave20, imageViewSave20, textViewSave20, textViewSubtitle,
          textViewTitleSingle, textViewTitleWithSubtitle, viewCheckOff, viewCheckOn);
    }
    // Turns the numeric ID into its package:type/entry resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
