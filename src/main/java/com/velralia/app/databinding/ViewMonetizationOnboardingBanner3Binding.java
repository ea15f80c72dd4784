/*
 * Binds the third onboarding banner: header and description text, an image, and a single
 * StickerView, all children of a ConstraintLayout root. The two inflate overloads create the
 * layout and delegate to bind. bind resolves the four views by id and returns the binding only
 * when all of them are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewMonetizationOnboardingBanner3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView image;

  @NonNull
  public final StickerView sticker1;

  private ViewMonetizationOnboardingBanner3Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView header, @NonNull ImageView image,
      @NonNull StickerView sticker1) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.image = image;
    this.sticker1 = sticker1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root correct layout params while deferring
    // addView, so bind always receives the banner root. attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_banner3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup. For example, when sticker1 is the only view missing,
    // id is R.id.sticker1 at the break, and the message names that entry.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.sticker1;
      StickerView sticker1 = ViewBindings.findChildViewById(rootView, id);
      if (sticker1 == null) {
        break missingId;
      }

      return new ViewMonetizationOnboardingBanner3Binding((ConstraintLayout) rootView, description,
          header, image, sticker1);
    }
    // This line is reached only through a break, because a successful pass returns from inside the
    // block. The exception therefore always reflects a child that is actually missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
