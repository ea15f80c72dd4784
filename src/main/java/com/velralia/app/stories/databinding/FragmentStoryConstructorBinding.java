/*
 * Binds the fragment_story_constructor layout: a ConstraintLayout root holding the constructor
 * view, an emotion selector, and undo, redo, back, share and add-sticker controls. Both inflate
 * overloads funnel into bind, which resolves nine child views by id in a fixed order and stops at
 * the first absent one. The resulting object only holds references; it keeps no other state and
 * every field is final.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.stories.R;
import com.velralia.app.stories.views.EmotionSelectorLayout;
import com.velralia.app.stories.views.StoryConstructorView;

public final class FragmentStoryConstructorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The bottom and bottom-small add-sticker controls are MaterialButtons, while the top one and
   * the back, redo and undo controls are ImageViews. bind assigns each lookup to the declared
   * type, so the layout must use matching widget classes or a ClassCastException follows.
   */
  @NonNull
  public final MaterialButton buttonAddStickerBottom;

  @NonNull
  public final MaterialButton buttonAddStickerBottomSmall;

  @NonNull
  public final ImageView buttonAddStickerTop;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonRedo;

  @NonNull
  public final MaterialButton buttonShare;

  @NonNull
  public final ImageView buttonUndo;

  @NonNull
  public final EmotionSelectorLayout emotionSelector;

  @NonNull
  public final StoryConstructorView storyConstructor;

  private FragmentStoryConstructorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAddStickerBottom,
      @NonNull MaterialButton buttonAddStickerBottomSmall,
      @NonNull ImageView buttonAddStickerTop,
      @NonNull ImageView buttonBack,
      @NonNull ImageView buttonRedo,
      @NonNull MaterialButton buttonShare,
      @NonNull ImageView buttonUndo,
      @NonNull EmotionSelectorLayout emotionSelector,
      @NonNull StoryConstructorView storyConstructor) {
    this.rootView = rootView;
    this.buttonAddStickerBottom = buttonAddStickerBottom;
    this.buttonAddStickerBottomSmall = buttonAddStickerBottomSmall;
    this.buttonAddStickerTop = buttonAddStickerTop;
    this.buttonBack = buttonBack;
    this.buttonRedo = buttonRedo;
    this.buttonShare = buttonShare;
    this.buttonUndo = buttonUndo;
    this.emotionSelector = emotionSelector;
    this.storyConstructor = storyConstructor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryConstructorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout attributes cannot be resolved against a
    // container and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryConstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, not the parent; the
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_story_constructor, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryConstructorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Breaking out of this block skips the return and leaves id at the child that was not found.
    missingId: {
      // Lookup order matters only for error reporting: if several children are missing, the first
      // one in this sequence is the one named.
      id = R.id.buttonAddStickerBottom;
      MaterialButton buttonAddStickerBottom = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddStickerBottom == null) {
        break missingId;
      }

      id = R.id.buttonAddStickerBottomSmall;
      MaterialButton buttonAddStickerBottomSmall = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddStickerBottomSmall == null) {
        break missingId;
      }

      id = R.id.buttonAddStickerTop;
      ImageView buttonAddStickerTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddStickerTop == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonRedo;
      ImageView buttonRedo = ViewBindings.findChildViewById(rootView, id);
      if (buttonRedo == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      MaterialButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonUndo;
      ImageView buttonUndo = ViewBindings.findChildViewById(rootView, id);
      if (buttonUndo == null) {
        break missingId;
      }

      id = R.id.emotionSelector;
      EmotionSelectorLayout emotionSelector = ViewBindings.findChildViewById(rootView, id);
      if (emotionSelector == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants, so this view need not be a direct child
      // of the root ConstraintLayout.
      id = R.id.storyConstructor;
      StoryConstructorView storyConstructor = ViewBindings.findChildViewById(rootView, id);
      if (storyConstructor == null) {
        break missingId;
      }

      return new FragmentStoryConstructorBinding((ConstraintLayout) rootView, buttonAddStickerBottom,
          buttonAddStickerBottomSmall, buttonAddStickerTop, buttonBack, buttonRedo, buttonShare,
          buttonUndo, emotionSelector, storyConstructor);
    }
    // getResourceName turns the numeric id into a readable name such as
    // package:id/storyConstructor, which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
