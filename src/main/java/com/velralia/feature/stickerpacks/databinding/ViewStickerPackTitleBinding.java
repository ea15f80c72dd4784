/*
 * Binds the sticker pack title layout, a ConstraintLayout containing a name TextView and an edit
 * ImageView. Both inflate overloads inflate without attaching, add the root to parent only when
 * asked, and hand it to bind. bind resolves the two children in order and throws with the resource
 * name of the first one missing.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class ViewStickerPackTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final ImageView viewStickerPackEdit;

  private ViewStickerPackTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewName, @NonNull ImageView viewStickerPackEdit) {
    this.rootView = rootView;
    this.textViewName = textViewName;
    this.viewStickerPackEdit = viewStickerPackEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerPackTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickerPackTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so parent only supplies layout params; with attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_sticker_pack_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickerPackTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      // This lookup uses the id view_sticker_pack_edit, so that exact id must stay in the layout
      // even though the field name differs in form.
      id = R.id.view_sticker_pack_edit;
      ImageView viewStickerPackEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerPackEdit == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewStickerPackTitleBinding((ConstraintLayout) rootView, textViewName,
          viewStickerPackEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
