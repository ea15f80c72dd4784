/*
 * Binds the view_share_me layout: a ConstraintLayout root and seven required descendants, one of
 * them a StickerView. The inflate overloads create the layout and delegate to bind. bind can also
 * wrap a root inflated elsewhere, and in both cases it checks every child before building the
 * object, so no instance exists with a missing view.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewShareMeBinding implements ViewBinding {
  /**
   * The same object that getRoot returns: the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button viewShareMeButton;

  @NonNull
  public final RelativeLayout viewShareMeLayout;

  @NonNull
  public final LinearLayout viewShareMeRetakePhotoButton;

  @NonNull
  public final StickerView viewShareMeSticker;

  @NonNull
  public final FrameLayout viewShareMeStickerContainer;

  @NonNull
  public final TextView viewShareMeText;

  @NonNull
  public final TextView viewShareMeTitle;

  /**
   * Only bind calls this, and only after each of the seven arguments has been found non-null, so
   * the constructor repeats no checks.
   */
  private ViewShareMeBinding(@NonNull ConstraintLayout rootView, @NonNull Button viewShareMeButton,
      @NonNull RelativeLayout viewShareMeLayout,
      @NonNull LinearLayout viewShareMeRetakePhotoButton,
      @NonNull StickerView viewShareMeSticker,
      @NonNull FrameLayout viewShareMeStickerContainer, @NonNull TextView viewShareMeText,
      @NonNull TextView viewShareMeTitle) {
    this.rootView = rootView;
    this.viewShareMeButton = viewShareMeButton;
    this.viewShareMeLayout = viewShareMeLayout;
    this.viewShareMeRetakePhotoButton = viewShareMeRetakePhotoButton;
    this.viewShareMeSticker = viewShareMeSticker;
    this.viewShareMeStickerContainer = viewShareMeStickerContainer;
    this.viewShareMeText = viewShareMeText;
    this.viewShareMeTitle = viewShareMeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created detached and its XML layout attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind expects.
    // Attaching happens on the next lines instead.
    View root = inflater.inflate(R.layout.view_share_me, parent, false);
    if (attachToParent) {
      // parent is required here when attachToParent is true; a null parent makes addView throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareMeBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // The labelled block is left by break at the first missing id. The return inside it runs only
    // when all seven lookups, taken in the order listed, succeed.
    missingId: {
      id = R.id.view_share_me_button;
      Button viewShareMeButton = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeButton == null) {
        break missingId;
      }

      id = R.id.view_share_me_layout;
      RelativeLayout viewShareMeLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeLayout == null) {
        break missingId;
      }

      id = R.id.view_share_me_retake_photo_button;
      LinearLayout viewShareMeRetakePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeRetakePhotoButton == null) {
        break missingId;
      }

      id = R.id.view_share_me_sticker;
      // The lookup is typed by the assignment, so a view with this id that is not a StickerView
      // throws ClassCastException before the null check is reached.
      StickerView viewShareMeSticker = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeSticker == null) {
        break missingId;
      }

      id = R.id.view_share_me_sticker_container;
      FrameLayout viewShareMeStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeStickerContainer == null) {
        break missingId;
      }

      id = R.id.view_share_me_text;
      TextView viewShareMeText = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeText == null) {
        break missingId;
      }

      id = R.id.view_share_me_title;
      TextView viewShareMeTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewShareMeTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root handed to bind is not a ConstraintLayout.
      return new ViewShareMeBinding((ConstraintLayout) rootView, viewShareMeButton,
          viewShareMeLayout, viewShareMeRetakePhotoButton, viewShareMeSticker,
          viewShareMeStickerContainer, viewShareMeText, viewShareMeTitle);
    }
    // Turns the int id into its full resource name, for example
    // "com.velralia.app:id/view_share_me_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
