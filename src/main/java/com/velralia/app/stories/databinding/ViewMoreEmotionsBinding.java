/*
 * Binds view_more_emotions: a ConstraintLayout root holding a ShapeableImageView background and a
 * TextView. bind looks up the background first and the text view second, throwing a
 * NullPointerException with the resource name of the first id not found. Both inflate overloads
 * end in bind.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stories.R;

public final class ViewMoreEmotionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView background;

  @NonNull
  public final TextView textView;

  private ViewMoreEmotionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView background, @NonNull TextView textView) {
    this.rootView = rootView;
    this.background = background;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreEmotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached, with no parent to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreEmotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root so that bind receives it.
    View root = inflater.inflate(R.layout.view_more_emotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreEmotionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves id on the lookup that failed. For example, if the background is found but
    // textView is absent, id equals R.id.textView at the throw.
    missingId: {
      id = R.id.background;
      ShapeableImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ViewMoreEmotionsBinding((ConstraintLayout) rootView, background, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
