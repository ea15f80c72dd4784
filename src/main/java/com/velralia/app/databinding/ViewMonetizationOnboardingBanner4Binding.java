/*
 * Binds the fourth onboarding banner's header and description text, using the same
 * attach-to-parent pattern as the second banner. The layout is inflated directly into the given
 * parent, and that parent becomes the binding's root.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewMonetizationOnboardingBanner4Binding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever ViewGroup the caller passed to inflate, or any
   * view given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  private ViewMonetizationOnboardingBanner4Binding(@NonNull View rootView,
      @NonNull TextView description, @NonNull TextView header) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner4Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the views are in the hierarchy before bind
    // runs. Calling inflate twice on one parent adds a second copy, and bind then takes the first
    // match it finds.
    inflater.inflate(R.layout.view_monetization_onboarding_banner4, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner4Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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

      return new ViewMonetizationOnboardingBanner4Binding(rootView, description, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
