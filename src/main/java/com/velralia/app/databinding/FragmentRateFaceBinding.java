/*
 * Binds the fragment_rate_face layout, a ConstraintLayout holding fifteen required views, among
 * them text views, buttons, a message field, a rating bar, image views, guidelines and spacers.
 * Callers inflate through either inflate overload or hand an existing tree to bind. bind resolves
 * every id in a fixed order before constructing the binding, so a returned instance has no null
 * field. A missing view stops the lookups and ends in a NullPointerException naming the first id
 * that was not found.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.R;
import com.velralia.app.widgets.FaceView;

public final class FragmentRateFaceBinding implements ViewBinding {
  /**
   * The private root is returned by getRoot typed as ConstraintLayout, matching the cast made in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView avatarQuestionText;

  @NonNull
  public final FaceView avatarView;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * This field is a TextView, not a Button, so it is typed only as the TextView it is declared as.
   */
  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final EditText editTextMessage;

  /**
   * Guidelines are ConstraintLayout helpers. They are still required here, so removing one from
   * the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidlineBetweenFaceViewAndTextView;

  @NonNull
  public final Guideline guidlineBetweenRatingBarFaceAndEditTextMessage;

  @NonNull
  public final ShapeableImageView photoView;

  /**
   * Each of the three Space fields is looked up and required separately, so a layout that drops
   * any of them fails in bind.
   */
  @NonNull
  public final Space photoViewSpace1;

  @NonNull
  public final Space photoViewSpace2;

  @NonNull
  public final Space photoViewSpace3;

  @NonNull
  public final RatingBar ratingBarFace;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so bind is the only way to create an instance; it stores its
   * sixteen arguments without checking them.
   */
  private FragmentRateFaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView avatarQuestionText, @NonNull FaceView avatarView,
      @NonNull ImageButton buttonBack, @NonNull TextView buttonSkip, @NonNull Button buttonSubmit,
      @NonNull RelativeLayout container, @NonNull EditText editTextMessage,
      @NonNull Guideline guidlineBetweenFaceViewAndTextView,
      @NonNull Guideline guidlineBetweenRatingBarFaceAndEditTextMessage,
      @NonNull ShapeableImageView photoView, @NonNull Space photoViewSpace1,
      @NonNull Space photoViewSpace2, @NonNull Space photoViewSpace3,
      @NonNull RatingBar ratingBarFace, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatarQuestionText = avatarQuestionText;
    this.avatarView = avatarView;
    this.buttonBack = buttonBack;
    this.buttonSkip = buttonSkip;
    this.buttonSubmit = buttonSubmit;
    this.container = container;
    this.editTextMessage = editTextMessage;
    this.guidlineBetweenFaceViewAndTextView = guidlineBetweenFaceViewAndTextView;
    this.guidlineBetweenRatingBarFaceAndEditTextMessage = guidlineBetweenRatingBarFaceAndEditTextMessage;
    this.photoView = photoView;
    this.photoViewSpace1 = photoViewSpace1;
    this.photoViewSpace2 = photoViewSpace2;
    this.photoViewSpace3 = photoViewSpace3;
    this.ratingBarFace = ratingBarFace;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static FragmentRateFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, and attachment is done by addView only when attachToParent is
   * true, which then requires a non-null parent. bind runs after that, so a missing view throws
   * with the root already attached.
   */
  @NonNull
  public static FragmentRateFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rate_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateFaceBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The fifteen lookups run in field order. For example, if both buttonSubmit and title are
    // missing, the message names buttonSubmit because it is checked fifth and title last.
    missingId: {
      id = R.id.avatarQuestionText;
      // findChildViewById returns null for an absent id. A view with the id but of a different
      // class fails with ClassCastException at the assignment, not at the null check.
      TextView avatarQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (avatarQuestionText == null) {
        break missingId;
      }

      id = R.id.avatarView;
      FaceView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonSkip;
      TextView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.guidlineBetweenFaceViewAndTextView;
      Guideline guidlineBetweenFaceViewAndTextView = ViewBindings.findChildViewById(rootView, id);
      if (guidlineBetweenFaceViewAndTextView == null) {
        break missingId;
      }

      id = R.id.guidlineBetweenRatingBarFaceAndEditTextMessage;
      Guideline guidlineBetweenRatingBarFaceAndEditTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (guidlineBetweenRatingBarFaceAndEditTextMessage == null) {
        break missingId;
      }

      id = R.id.photoView;
      // photoView must be a ShapeableImageView, the Material image view type, or the assignment
      // throws ClassCastException.
      ShapeableImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.photoViewSpace1;
      Space photoViewSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (photoViewSpace1 == null) {
        break missingId;
      }

      id = R.id.photoViewSpace2;
      Space photoViewSpace2 = ViewBindings.findChildViewById(rootView, id);
      if (photoViewSpace2 == null) {
        break missingId;
      }

      id = R.id.photoViewSpace3;
      Space photoViewSpace3 = ViewBindings.findChildViewById(rootView, id);
      if (photoViewSpace3 == null) {
        break missingId;
      }

      id = R.id.ratingBarFace;
      // ratingBarFace is required like every other view here, so a layout variant without it fails
      // bind.
      RatingBar ratingBarFace = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarFace == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This line is reached only when all fifteen views were found. The cast then requires the
      // root to be a ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentRateFaceBinding((ConstraintLayout) rootView, avatarQuestionText, avatarView,
          buttonBack, buttonSkip, buttonSubmit, container, editTextMessage,
          guidlineBetweenFaceViewAndTextView, guidlineBetweenRatingBarFaceAndEditTextMessage,
          photoView, photoViewSpace1, photoViewSpace2, photoViewSpace3, ratingBarFace, title);
    }
    // The numeric id is turned into its full name, for example "com.velralia.app:id/title", before
    // being thrown.
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break from the labelled block, with id still holding the
    // value set just before the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
