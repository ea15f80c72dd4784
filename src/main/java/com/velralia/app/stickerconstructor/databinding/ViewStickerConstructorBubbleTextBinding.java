/*
 * Binds the bubble text layout, which is inflated straight into a caller-supplied parent: inflate
 * adds the layout's views to that parent and then binds the parent itself, so getRoot returns the
 * parent, not a new view. bind then requires an editTextButton and a textViewHint beneath the root
 * and throws NullPointerException naming the first absent one.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorBubbleTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton editTextButton;

  @NonNull
  public final TextView textViewHint;

  private ViewStickerConstructorBubbleTextBinding(@NonNull View rootView,
      @NonNull MaterialButton editTextButton, @NonNull TextView textViewHint) {
    this.rootView = rootView;
    this.editTextButton = editTextButton;
    this.textViewHint = textViewHint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The explicit null check guards callers that ignore the annotation; the two-argument inflate
   * call attaches the layout to parent, which is why parent rather than a returned view is handed
   * to bind.
   */
  @NonNull
  public static ViewStickerConstructorBubbleTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_bubble_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorBubbleTextBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // editTextButton is checked before textViewHint, so if both are absent the message names
    // editTextButton.
    missingId: {
      id = R.id.editTextButton;
      MaterialButton editTextButton = ViewBindings.findChildViewById(rootView, id);
      if (editTextButton == null) {
        break missingId;
      }

      id = R.id.textViewHint;
      TextView textViewHint = ViewBindings.findChildViewById(rootView, id);
      if (textViewHint == null) {
        break missingId;
      }

      return new ViewStickerConstructorBubbleTextBinding(rootView, editTextButton, textViewHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
