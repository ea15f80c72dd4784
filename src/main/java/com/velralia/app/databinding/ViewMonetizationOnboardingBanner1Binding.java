/*
 * Binds the first monetization onboarding banner layout, exposing its header and description text,
 * a guideline, and three StickerView children. inflate creates the layout and hands its root to
 * bind. bind looks up all six children in declaration order and either returns a binding holding
 * them or throws, naming the first id it could not find. The root must be a ConstraintLayout,
 * because bind casts it.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewMonetizationOnboardingBanner1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guidelineDiamond;

  @NonNull
  public final TextView header;

  /**
   * sticker1 to sticker3 are StickerView instances that the binding only holds; it sets nothing on
   * them.
   */
  @NonNull
  public final StickerView sticker1;

  @NonNull
  public final StickerView sticker2;

  @NonNull
  public final StickerView sticker3;

  private ViewMonetizationOnboardingBanner1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull Guideline guidelineDiamond,
      @NonNull TextView header, @NonNull StickerView sticker1, @NonNull StickerView sticker2,
      @NonNull StickerView sticker3) {
    this.rootView = rootView;
    this.description = description;
    this.guidelineDiamond = guidelineDiamond;
    this.header = header;
    this.sticker1 = sticker1;
    this.sticker2 = sticker2;
    this.sticker3 = sticker3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it is used here only for the root's layout params. Attaching happens
    // separately, so the binding always wraps the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_banner1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups run in sequence, and each one leaves the block on null. A Guideline is matched
    // like any other child, because it is a View in the hierarchy.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guidelineDiamond;
      Guideline guidelineDiamond = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDiamond == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sticker1;
      StickerView sticker1 = ViewBindings.findChildViewById(rootView, id);
      if (sticker1 == null) {
        break missingId;
      }

      id = R.id.sticker2;
      StickerView sticker2 = ViewBindings.findChildViewById(rootView, id);
      if (sticker2 == null) {
        break missingId;
      }

      id = R.id.sticker3;
      StickerView sticker3 = ViewBindings.findChildViewById(rootView, id);
      if (sticker3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root of another type, such as a
      // view from a different layout that happens to contain the same six ids.
      return new ViewMonetizationOnboardingBanner1Binding((ConstraintLayout) rootView, description,
          guidelineDiamond, header, sticker1, sticker2, sticker3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
