/*
 * Binds the view_signup_avatars_with_racoon layout, rooted in a ConstraintLayout, to eight typed
 * children: three ShapeableImageView views, two plain ImageView views and three Space views. Both
 * inflate overloads end in bind, which resolves the children by id in a fixed order. It then
 * either builds the binding through the private constructor or throws naming the first missing id.
 * The fields are final and public, and each lookup result is assigned to its field's declared
 * class, so those classes must match the layout.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.signup.R;

public final class ViewSignupAvatarsWithRacoonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ShapeableImageView, so the view with this id must be that class or a subclass, or
   * bind throws ClassCastException on assignment.
   */
  @NonNull
  public final ShapeableImageView viewSignupAvatarsWithRacoonEye;

  @NonNull
  public final Space viewSignupAvatarsWithRacoonEyeSpacer;

  @NonNull
  public final ShapeableImageView viewSignupAvatarsWithRacoonNeutral;

  /**
   * Plain ImageView, unlike the three ShapeableImageView fields, so any ImageView subclass under
   * this id binds.
   */
  @NonNull
  public final ImageView viewSignupAvatarsWithRacoonRacoonMouths;

  @NonNull
  public final ImageView viewSignupAvatarsWithRacoonRacoonTop;

  @NonNull
  public final Space viewSignupAvatarsWithRacoonRacoonTopSpacer;

  @NonNull
  public final ShapeableImageView viewSignupAvatarsWithRacoonTears;

  @NonNull
  public final Space viewSignupAvatarsWithRacoonTearsSpacer;

  private ViewSignupAvatarsWithRacoonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView viewSignupAvatarsWithRacoonEye,
      @NonNull Space viewSignupAvatarsWithRacoonEyeSpacer,
      @NonNull ShapeableImageView viewSignupAvatarsWithRacoonNeutral,
      @NonNull ImageView viewSignupAvatarsWithRacoonRacoonMouths,
      @NonNull ImageView viewSignupAvatarsWithRacoonRacoonTop,
      @NonNull Space viewSignupAvatarsWithRacoonRacoonTopSpacer,
      @NonNull ShapeableImageView viewSignupAvatarsWithRacoonTears,
      @NonNull Space viewSignupAvatarsWithRacoonTearsSpacer) {
    this.rootView = rootView;
    this.viewSignupAvatarsWithRacoonEye = viewSignupAvatarsWithRacoonEye;
    this.viewSignupAvatarsWithRacoonEyeSpacer = viewSignupAvatarsWithRacoonEyeSpacer;
    this.viewSignupAvatarsWithRacoonNeutral = viewSignupAvatarsWithRacoonNeutral;
    this.viewSignupAvatarsWithRacoonRacoonMouths = viewSignupAvatarsWithRacoonRacoonMouths;
    this.viewSignupAvatarsWithRacoonRacoonTop = viewSignupAvatarsWithRacoonRacoonTop;
    this.viewSignupAvatarsWithRacoonRacoonTopSpacer = viewSignupAvatarsWithRacoonRacoonTopSpacer;
    this.viewSignupAvatarsWithRacoonTears = viewSignupAvatarsWithRacoonTears;
    this.viewSignupAvatarsWithRacoonTearsSpacer = viewSignupAvatarsWithRacoonTearsSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignupAvatarsWithRacoonBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSignupAvatarsWithRacoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root; a non-null parent
    // only supplies its layout params.
    View root = inflater.inflate(R.layout.view_signup_avatars_with_racoon, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSignupAvatarsWithRacoonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is updated before every lookup, so the break leaves it on the first child that failed; if
    // the eye, eye spacer and neutral views resolve but the racoon mouths do not, the message
    // names view_signup_avatars_with_racoon_racoon_mouths.
    missingId: {
      id = R.id.view_signup_avatars_with_racoon_eye;
      ShapeableImageView viewSignupAvatarsWithRacoonEye =
          ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonEye == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_eye_spacer;
      Space viewSignupAvatarsWithRacoonEyeSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonEyeSpacer == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_neutral;
      ShapeableImageView viewSignupAvatarsWithRacoonNeutral =
          ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonNeutral == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_racoon_mouths;
      ImageView viewSignupAvatarsWithRacoonRacoonMouths =
          ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonRacoonMouths == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_racoon_top;
      ImageView viewSignupAvatarsWithRacoonRacoonTop = ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonRacoonTop == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_racoon_top_spacer;
      Space viewSignupAvatarsWithRacoonRacoonTopSpacer =
          ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonRacoonTopSpacer == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_tears;
      ShapeableImageView viewSignupAvatarsWithRacoonTears =
          ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonTears == null) {
        break missingId;
      }

      id = R.id.view_signup_avatars_with_racoon_tears_spacer;
      Space viewSignupAvatarsWithRacoonTearsSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewSignupAvatarsWithRacoonTearsSpacer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the arguments must follow the constructor's
      // order, since several share a type and a swap would still compile.
      return new ViewSignupAvatarsWithRacoonBinding((ConstraintLayout) rootView,
          viewSignupAvatarsWithRacoonEye, viewSignupAvatarsWithRacoonEyeSpacer,
          viewSignupAvatarsWithRacoonNeutral, viewSignupAvatarsWithRacoonRacoonMouths,
          viewSignupAvatarsWithRacoonRacoonTop, viewSignupAvatarsWithRacoonRacoonTopSpacer,
          viewSignupAvatarsWithRacoonTears, viewSignupAvatarsWithRacoonTearsSpacer);
    }
    // Resolves the failing numeric id to its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
