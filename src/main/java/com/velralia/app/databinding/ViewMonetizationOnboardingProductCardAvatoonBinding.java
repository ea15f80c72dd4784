/*
 * Binds a product card layout made of a MaterialCardView background, a title, an on/off pair of
 * check icons, and a save-20 badge built from an image, a text and a ConstraintLayout Group.
 * inflate creates the card and passes its root to bind. bind looks up all seven children before
 * building the binding and otherwise throws, naming the first missing id. The binding stores
 * references only; callers decide which check icon shows and whether the badge is visible.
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

public final class ViewMonetizationOnboardingProductCardAvatoonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardBackground;

  /**
   * Group is a ConstraintLayout helper. Setting its visibility applies to every view the layout
   * lists as a member, which can override visibility set on those views one by one.
   */
  @NonNull
  public final Group groupSave20;

  @NonNull
  public final ImageView imageViewSave20;

  @NonNull
  public final TextView textViewSave20;

  @NonNull
  public final TextView textViewTitleSingle;

  /**
   * viewCheckOff and viewCheckOn are separate ImageViews. The binding holds both and does not
   * enforce that only one of them is visible.
   */
  @NonNull
  public final ImageView viewCheckOff;

  @NonNull
  public final ImageView viewCheckOn;

  private ViewMonetizationOnboardingProductCardAvatoonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardBackground, @NonNull Group groupSave20,
      @NonNull ImageView imageViewSave20, @NonNull TextView textViewSave20,
      @NonNull TextView textViewTitleSingle, @NonNull ImageView viewCheckOff,
      @NonNull ImageView viewCheckOn) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.groupSave20 = groupSave20;
    this.imageViewSave20 = imageViewSave20;
    this.textViewSave20 = textViewSave20;
    this.textViewTitleSingle = textViewTitleSingle;
    this.viewCheckOff = viewCheckOff;
    this.viewCheckOn = viewCheckOn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardAvatoonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardAvatoonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so parent, if given, only supplies layout params.
    // attachToParent set to true with a null parent makes the addView call below throw.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_product_card_avatoon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardAvatoonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Seven ids are checked in declaration order, and each step writes id first, so a break leaves
    // id on the missing view. For example, if only viewCheckOn is absent, six lookups succeed and
    // the message names viewCheckOn.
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

      id = R.id.textViewTitleSingle;
      TextView textViewTitleSingle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleSingle == null) {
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

      // rootView must be a ConstraintLayout. Otherwise the cast throws ClassCastException, even
      // though every child was found.
      return new ViewMonetizationOnboardingProductCardAvatoonBinding((ConstraintLayout) rootView,
          cardBackground, groupSave20, imageViewSave20, textViewSave20, textViewTitleSingle,
          viewCheckOff, viewCheckOn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
