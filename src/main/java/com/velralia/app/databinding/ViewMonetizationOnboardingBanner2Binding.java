/*
 * Binds the second onboarding banner's header and description text. Unlike the bindings that
 * inflate first and then bind, inflate here adds the layout's content straight into the caller's
 * parent and binds against that parent. As a result, getRoot returns the parent, and the lookups
 * span whatever else that parent holds.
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

public final class ViewMonetizationOnboardingBanner2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  private ViewMonetizationOnboardingBanner2Binding(@NonNull View rootView,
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
  public static ViewMonetizationOnboardingBanner2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is marked non-null, but this check still stops a null passed by code that
    // ignores the annotation, before inflate can run with no parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_monetization_onboarding_banner2, parent);
    // bind receives parent itself, so the lookups search the parent's whole subtree. An earlier
    // child of the parent that carries the same id would be picked instead of the banner's own
    // view.
    return bind(parent);
  }

  @NonNull
  public static ViewMonetizationOnboardingBanner2Binding bind(@NonNull View rootView) {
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

      return new ViewMonetizationOnboardingBanner2Binding(rootView, description, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
