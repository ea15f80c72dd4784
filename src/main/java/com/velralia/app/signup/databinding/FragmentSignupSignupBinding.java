/*
 * Binds the fragment_signup_signup layout, rooted in a ConstraintLayout, to typed fields for an
 * emoji button, an avatars image, a SignUpAvatarsWithRacoonView, caption, description and terms
 * text views, and a SignUpMethodView. Both inflate overloads end in bind. bind resolves the seven
 * children by id in a fixed order, then either builds the binding or throws naming the first one
 * missing. The fields are final and public, so callers reach the views directly once the binding
 * exists.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.signup.R;
import com.velralia.app.signup.views.SignUpAvatarsWithRacoonView;
import com.velralia.app.signup.views.SignUpMethodView;

public final class FragmentSignupSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonCreateEmoji;

  @NonNull
  public final ImageView fragmentSignupSigninAvatars;

  /**
   * Held as the custom view class; bind assigns the looked-up view to this type, so a view of
   * another class under this id throws ClassCastException.
   */
  @NonNull
  public final SignUpAvatarsWithRacoonView fragmentSignupSignupAvatars;

  @NonNull
  public final TextView fragmentSignupTextviewCaption;

  @NonNull
  public final TextView fragmentSignupTextviewDescription;

  @NonNull
  public final TextView fragmentSignupTos;

  @NonNull
  public final SignUpMethodView fragmentSignupViewMethod;

  private FragmentSignupSignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonCreateEmoji, @NonNull ImageView fragmentSignupSigninAvatars,
      @NonNull SignUpAvatarsWithRacoonView fragmentSignupSignupAvatars,
      @NonNull TextView fragmentSignupTextviewCaption,
      @NonNull TextView fragmentSignupTextviewDescription, @NonNull TextView fragmentSignupTos,
      @NonNull SignUpMethodView fragmentSignupViewMethod) {
    this.rootView = rootView;
    this.buttonCreateEmoji = buttonCreateEmoji;
    this.fragmentSignupSigninAvatars = fragmentSignupSigninAvatars;
    this.fragmentSignupSignupAvatars = fragmentSignupSignupAvatars;
    this.fragmentSignupTextviewCaption = fragmentSignupTextviewCaption;
    this.fragmentSignupTextviewDescription = fragmentSignupTextviewDescription;
    this.fragmentSignupTos = fragmentSignupTos;
    this.fragmentSignupViewMethod = fragmentSignupViewMethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is left detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; a non-null parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_signup_signup, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupSignupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each lookup first stores its id, so breaking out leaves id on the child that failed; if the
    // first six views resolve but the method view does not, id is
    // R.id.fragment_signup_view_method.
    missingId: {
      id = R.id.button_create_emoji;
      ImageButton buttonCreateEmoji = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateEmoji == null) {
        break missingId;
      }

      id = R.id.fragment_signup_signin_avatars;
      ImageView fragmentSignupSigninAvatars = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupSigninAvatars == null) {
        break missingId;
      }

      id = R.id.fragment_signup_signup_avatars;
      SignUpAvatarsWithRacoonView fragmentSignupSignupAvatars =
          ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupSignupAvatars == null) {
        break missingId;
      }

      id = R.id.fragment_signup_textview_caption;
      TextView fragmentSignupTextviewCaption = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupTextviewCaption == null) {
        break missingId;
      }

      id = R.id.fragment_signup_textview_description;
      TextView fragmentSignupTextviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupTextviewDescription == null) {
        break missingId;
      }

      id = R.id.fragment_signup_tos;
      TextView fragmentSignupTos = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupTos == null) {
        break missingId;
      }

      id = R.id.fragment_signup_view_method;
      SignUpMethodView fragmentSignupViewMethod = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupViewMethod == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeed; a root that is not a ConstraintLayout fails
      // this cast.
      return new FragmentSignupSignupBinding((ConstraintLayout) rootView, buttonCreateEmoji,
          fragmentSignupSigninAvatars, fragmentSignupSignupAvatars, fragmentSignupTextviewCaption,
          fragmentSignupTextviewDescription, fragmentSignupTos, fragmentSignupViewMethod);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
