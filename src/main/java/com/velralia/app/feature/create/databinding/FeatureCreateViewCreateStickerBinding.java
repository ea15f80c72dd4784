/*
 * Binds the create-sticker card, whose root is a MaterialCardView holding a banner image, a create
 * button, a guideline and an inner ConstraintLayout. Both inflate overloads inflate the tree
 * detached and add the root to a parent only when asked, then hand it to bind. bind finds the four
 * children by ID in order and throws a NullPointerException naming the first one absent.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.create.R;

public final class FeatureCreateViewCreateStickerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final MaterialButton buttonCreateSticker;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ConstraintLayout innerConstraintLayout;

  private FeatureCreateViewCreateStickerBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView banner, @NonNull MaterialButton buttonCreateSticker,
      @NonNull Guideline guidelineCenter, @NonNull ConstraintLayout innerConstraintLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonCreateSticker = buttonCreateSticker;
    this.guidelineCenter = guidelineCenter;
    this.innerConstraintLayout = innerConstraintLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureCreateViewCreateStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureCreateViewCreateStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.feature_create_view_create_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureCreateViewCreateStickerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the ID of the view that was not found.
    // Code after the block turns that ID into the error text.
    missingId: {
      id = R.id.banner;
      // Lookups start from rootView's descendants. If rootView is not a ViewGroup, the result is
      // null and this first check breaks out.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.buttonCreateSticker;
      MaterialButton buttonCreateSticker = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateSticker == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.innerConstraintLayout;
      ConstraintLayout innerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerConstraintLayout == null) {
        break missingId;
      }

      // The root is cast only after all four children are found. A missing child is therefore
      // reported before a root of the wrong type could throw ClassCastException.
      return new FeatureCreateViewCreateStickerBinding((MaterialCardView) rootView, banner,
          buttonCreateSticker, guidelineCenter, innerConstraintLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
