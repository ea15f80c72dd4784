/*
 * Holds typed references to the eleven child views of the
 * view_monetization_onboarding_version_toonme_v2 layout and to its ConstraintLayout root. Callers
 * either inflate the layout through one of the two inflate overloads or pass an already inflated
 * root to bind. Both paths end in bind, which looks up every child by id and reaches the private
 * constructor only when all were found. The fields are final, so each one keeps pointing at the
 * same view for the life of the binding.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;

public final class ViewMonetizationOnboardingVersionToonmeV2Binding implements ViewBinding {
  /**
   * The root handed to bind, cast to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView banner1;

  @NonNull
  public final ImageView banner2;

  @NonNull
  public final MaterialCardView bottomLayout;

  @NonNull
  public final TextView header1;

  @NonNull
  public final TextView header2;

  @NonNull
  public final ImageView mirrorProLogo;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceHeader;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Private and unchecked: bind is the only caller, and it passes each view only after that view's
   * null check has passed.
   */
  private ViewMonetizationOnboardingVersionToonmeV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView banner1, @NonNull ImageView banner2, @NonNull MaterialCardView bottomLayout,
      @NonNull TextView header1, @NonNull TextView header2, @NonNull ImageView mirrorProLogo,
      @NonNull TextView price, @NonNull TextView priceHeader, @NonNull TextView subtitle2,
      @NonNull Button unlockStickers, @NonNull FrameLayout viewClose) {
    this.rootView = rootView;
    this.banner1 = banner1;
    this.banner2 = banner2;
    this.bottomLayout = bottomLayout;
    this.header1 = header1;
    this.header2 = header2;
    this.mirrorProLogo = mirrorProLogo;
    this.price = price;
    this.priceHeader = priceHeader;
    this.subtitle2 = subtitle2;
    this.unlockStickers = unlockStickers;
    this.viewClose = viewClose;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout methods
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeV2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached, and its XML layout attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeV2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the LayoutParams match its type. attachToRoot is kept false
    // because inflate would otherwise return the parent, and bind needs the inflated root itself.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_toonme_v2, parent, false);
    if (attachToParent) {
      // When attachToParent is true the caller must supply a parent, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeV2Binding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // Lookups run in field order and the first failure breaks out, so if banner2 and price are
    // both absent, only banner2 is reported.
    missingId: {
      id = R.id.banner1;
      // findChildViewById returns null when no view under the root has this id. Its generic result
      // is cast to ImageView on assignment, so a view of another class with this id throws
      // ClassCastException instead.
      ImageView banner1 = ViewBindings.findChildViewById(rootView, id);
      if (banner1 == null) {
        break missingId;
      }

      id = R.id.banner2;
      ImageView banner2 = ViewBindings.findChildViewById(rootView, id);
      if (banner2 == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      MaterialCardView bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.header1;
      TextView header1 = ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      TextView header2 = ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.mirrorProLogo;
      ImageView mirrorProLogo = ViewBindings.findChildViewById(rootView, id);
      if (mirrorProLogo == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceHeader;
      TextView priceHeader = ViewBindings.findChildViewById(rootView, id);
      if (priceHeader == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.unlockStickers;
      Button unlockStickers = ViewBindings.findChildViewById(rootView, id);
      if (unlockStickers == null) {
        break missingId;
      }

      id = R.id.viewClose;
      FrameLayout viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, even after every
      // child lookup has succeeded.
      return new ViewMonetizationOnboardingVersionToonmeV2Binding((ConstraintLayout) rootView,
          banner1, banner2, bottomLayout, header1, header2, mirrorProLogo, price, priceHeader,
          subtitle2, unlockStickers, viewClose);
    }
    // Turns the int id into its full resource name, so a missing banner1 reads "Missing required
    // view with ID: com.velralia.app:id/banner1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
