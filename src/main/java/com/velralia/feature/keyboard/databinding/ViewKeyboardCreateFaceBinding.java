/*
 * Wraps the inflated view_keyboard_create_face layout in an object whose final fields hold the
 * root ConstraintLayout and six child views, so callers reach them without repeated lookups. Both
 * inflate overloads end in bind, and bind can also be called on a view tree that already exists.
 * bind looks up each required child by id and throws if one is absent, so a binding exists only
 * with every field set. The object keeps no other state and never re-checks these references
 * later.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewKeyboardCreateFaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewKeyboardCreateMemojiBottomBar;

  @NonNull
  public final Button viewKeyboardCreateMemojiButton;

  @NonNull
  public final ImageView viewKeyboardCreateMemojiChangeKeyboard;

  @NonNull
  public final ImageView viewKeyboardCreateMemojiLogo;

  @NonNull
  public final ImageView viewKeyboardCreateMemojiSwitchToText;

  @NonNull
  public final TextView viewKeyboardCreateMemojiText;

  /**
   * Private so that bind is the only way to build an instance; bind calls it only after every
   * lookup has succeeded, which keeps each field non-null.
   */
  private ViewKeyboardCreateFaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull View viewKeyboardCreateMemojiBottomBar,
      @NonNull Button viewKeyboardCreateMemojiButton,
      @NonNull ImageView viewKeyboardCreateMemojiChangeKeyboard,
      @NonNull ImageView viewKeyboardCreateMemojiLogo,
      @NonNull ImageView viewKeyboardCreateMemojiSwitchToText,
      @NonNull TextView viewKeyboardCreateMemojiText) {
    this.rootView = rootView;
    this.viewKeyboardCreateMemojiBottomBar = viewKeyboardCreateMemojiBottomBar;
    this.viewKeyboardCreateMemojiButton = viewKeyboardCreateMemojiButton;
    this.viewKeyboardCreateMemojiChangeKeyboard = viewKeyboardCreateMemojiChangeKeyboard;
    this.viewKeyboardCreateMemojiLogo = viewKeyboardCreateMemojiLogo;
    this.viewKeyboardCreateMemojiSwitchToText = viewKeyboardCreateMemojiSwitchToText;
    this.viewKeyboardCreateMemojiText = viewKeyboardCreateMemojiText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardCreateFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root element gets no layout params from a parent and is not
    // attached, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardCreateFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies matching layout params. With
    // true, inflate would return the parent instead of the layout root, and bind would search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.view_keyboard_create_face, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; with a null parent this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardCreateFaceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just
    // searched, so the code after the block reports the first missing view in lookup order. For
    // example, if the bottom bar is found but the button is not, id equals
    // R.id.view_keyboard_create_memoji_button when the block exits.
    missingId: {
      id = R.id.view_keyboard_create_memoji_bottom_bar;
      View viewKeyboardCreateMemojiBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiBottomBar == null) {
        break missingId;
      }

      id = R.id.view_keyboard_create_memoji_button;
      // A match of a class other than Button fails at this assignment with ClassCastException
      // rather than through the null check below.
      Button viewKeyboardCreateMemojiButton = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiButton == null) {
        break missingId;
      }

      id = R.id.view_keyboard_create_memoji_change_keyboard;
      ImageView viewKeyboardCreateMemojiChangeKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiChangeKeyboard == null) {
        break missingId;
      }

      id = R.id.view_keyboard_create_memoji_logo;
      ImageView viewKeyboardCreateMemojiLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiLogo == null) {
        break missingId;
      }

      id = R.id.view_keyboard_create_memoji_switch_to_text;
      ImageView viewKeyboardCreateMemojiSwitchToText = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiSwitchToText == null) {
        break missingId;
      }

      id = R.id.view_keyboard_create_memoji_text;
      TextView viewKeyboardCreateMemojiText = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardCreateMemojiText == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root class
      // throws ClassCastException here.
      return new ViewKeyboardCreateFaceBinding((ConstraintLayout) rootView,
          viewKeyboardCreateMemojiBottomBar, viewKeyboardCreateMemojiButton,
          viewKeyboardCreateMemojiChangeKeyboard, viewKeyboardCreateMemojiLogo,
          viewKeyboardCreateMemojiSwitchToText, viewKeyboardCreateMemojiText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
