/*
 * Binds the fifth onboarding banner's header, description and image by inflating the layout into a
 * required parent and binding against that parent. bind checks the three ids in order and throws
 * with the resource name of the first one absent. A layout edit that drops or renames any of them
 * therefore fails here, not later on a null field.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewMonetizationOnboardingBanner5Binding implements ViewBinding {
  /**
   * getRoot returns the container the banner was inflated into, not a view created by the banner
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView image;

  private ViewMonetizationOnboardingBanner5Binding(@NonNull View rootView,
      @NonNull TextView description, @NonNull TextView header, @NonNull ImageView image) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner5Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_monetization_onboarding_banner5, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner5Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Unlike the ConstraintLayout bindings, this method applies no cast to rootView, so any view
    // whose subtree holds these three ids can be bound.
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

      return new ViewMonetizationOnboardingBanner5Binding(rootView, description, header, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
