/*
 * Binds the fragment_gdpr_v2 layout, rooted in a ConstraintLayout, to typed fields for a submit
 * button, a terms text view, a ViewPager2 and its indicator view. Both inflate overloads end in
 * bind, which looks up each child by id under the root. It then either builds the binding through
 * the private constructor or throws naming the first id it could not find. All fields are final
 * and are set once, from bind.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.gdpr.GdprViewPagerIndicatorView;
import com.velralia.app.gdpr.R;

public final class FragmentGdprV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final TextView textViewTerms;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final GdprViewPagerIndicatorView viewPagerIndicator;

  private FragmentGdprV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonSubmit, @NonNull TextView textViewTerms,
      @NonNull ViewPager2 viewPager, @NonNull GdprViewPagerIndicatorView viewPagerIndicator) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.textViewTerms = textViewTerms;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the layout root itself
    // rather than the parent; a non-null parent still lets the inflater build matching layout
    // params.
    View root = inflater.inflate(R.layout.fragment_gdpr_v2, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprV2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the missing child; if the
    // button and terms text are found but the pager is not, id ends as R.id.viewPager.
    missingId: {
      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView textViewTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewTerms == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      GdprViewPagerIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other view type fails this cast with
      // ClassCastException.
      return new FragmentGdprV2Binding((ConstraintLayout) rootView, buttonSubmit, textViewTerms,
          viewPager, viewPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
