/*
 * Wraps view_keyboard: a FrameLayout root with typed handles to its image buttons, the
 * MirrorViewPager of emojis, the tags RecyclerView with its divider, two guidelines, an
 * EmojisTabLayout, and the error and loading views. Both inflate overloads feed bind, which
 * resolves each id in declaration order. It returns a binding only when all are present and
 * otherwise throws naming the first absent id. The constructor is private, so this class never
 * builds a binding with a null field.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.EmojisTabLayout;
import com.velralia.app.widgets.MirrorViewPager;
import com.velralia.feature.keyboard.R;
import com.velralia.app.views.keyboard.KeyboardErrorView;
import com.velralia.feature.keyboard.views.KeyboardLoadingView;

public final class ViewKeyboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton viewKeyboardDelete;

  @NonNull
  public final MirrorViewPager viewKeyboardEmojis;

  /**
   * Typed plain View, so bind accepts any view class under view_keyboard_emojis_tags_divider.
   */
  @NonNull
  public final View viewKeyboardEmojisTagsDivider;

  @NonNull
  public final RecyclerView viewKeyboardEmojisTagsView;

  @NonNull
  public final Guideline viewKeyboardGuidlineStylesLeft;

  @NonNull
  public final Guideline viewKeyboardGuidlineStylesRight;

  /**
   * bind requires both the error view and the loading view, so the layout must declare the two
   * together.
   */
  @NonNull
  public final KeyboardErrorView viewKeyboardInputError;

  @NonNull
  public final KeyboardLoadingView viewKeyboardInputLoading;

  @NonNull
  public final ImageButton viewKeyboardSearch;

  @NonNull
  public final EmojisTabLayout viewKeyboardStyles;

  @NonNull
  public final ImageButton viewKeyboardSwitchToText;

  /**
   * Parameters follow the lookup order in bind. Three ImageButtons and two Guidelines share types,
   * so mixing them up in the call would still compile.
   */
  private ViewKeyboardBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton viewKeyboardDelete, @NonNull MirrorViewPager viewKeyboardEmojis,
      @NonNull View viewKeyboardEmojisTagsDivider,
      @NonNull RecyclerView viewKeyboardEmojisTagsView,
      @NonNull Guideline viewKeyboardGuidlineStylesLeft,
      @NonNull Guideline viewKeyboardGuidlineStylesRight,
      @NonNull KeyboardErrorView viewKeyboardInputError,
      @NonNull KeyboardLoadingView viewKeyboardInputLoading,
      @NonNull ImageButton viewKeyboardSearch, @NonNull EmojisTabLayout viewKeyboardStyles,
      @NonNull ImageButton viewKeyboardSwitchToText) {
    this.rootView = rootView;
    this.viewKeyboardDelete = viewKeyboardDelete;
    this.viewKeyboardEmojis = viewKeyboardEmojis;
    this.viewKeyboardEmojisTagsDivider = viewKeyboardEmojisTagsDivider;
    this.viewKeyboardEmojisTagsView = viewKeyboardEmojisTagsView;
    this.viewKeyboardGuidlineStylesLeft = viewKeyboardGuidlineStylesLeft;
    this.viewKeyboardGuidlineStylesRight = viewKeyboardGuidlineStylesRight;
    this.viewKeyboardInputError = viewKeyboardInputError;
    this.viewKeyboardInputLoading = viewKeyboardInputLoading;
    this.viewKeyboardSearch = viewKeyboardSearch;
    this.viewKeyboardStyles = viewKeyboardStyles;
    this.viewKeyboardSwitchToText = viewKeyboardSwitchToText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params on the layout's root element are not applied until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. Attaching happens after inflation, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup, and later ids are never looked up. For example, if
    // delete, emojis and the divider are found but the tags RecyclerView is absent, id stays at
    // R.id.view_keyboard_emojis_tags_view and the exception names that entry.
    missingId: {
      id = R.id.view_keyboard_delete;
      ImageButton viewKeyboardDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardDelete == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis;
      // A view under this id that is not a MirrorViewPager fails with ClassCastException at this
      // assignment, not with the missing-id message.
      MirrorViewPager viewKeyboardEmojis = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojis == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_tags_divider;
      View viewKeyboardEmojisTagsDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisTagsDivider == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_tags_view;
      RecyclerView viewKeyboardEmojisTagsView = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisTagsView == null) {
        break missingId;
      }

      id = R.id.view_keyboard_guidline_styles_left;
      Guideline viewKeyboardGuidlineStylesLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardGuidlineStylesLeft == null) {
        break missingId;
      }

      id = R.id.view_keyboard_guidline_styles_right;
      Guideline viewKeyboardGuidlineStylesRight = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardGuidlineStylesRight == null) {
        break missingId;
      }

      id = R.id.view_keyboard_input_error;
      // KeyboardErrorView and KeyboardLoadingView come from different packages, but each is looked
      // up and cast the same way as the platform widgets.
      KeyboardErrorView viewKeyboardInputError = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardInputError == null) {
        break missingId;
      }

      id = R.id.view_keyboard_input_loading;
      KeyboardLoadingView viewKeyboardInputLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardInputLoading == null) {
        break missingId;
      }

      id = R.id.view_keyboard_search;
      ImageButton viewKeyboardSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardSearch == null) {
        break missingId;
      }

      id = R.id.view_keyboard_styles;
      EmojisTabLayout viewKeyboardStyles = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardStyles == null) {
        break missingId;
      }

      id = R.id.view_keyboard_switch_to_text;
      ImageButton viewKeyboardSwitchToText = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardSwitchToText == null) {
        break missingId;
      }

      // The FrameLayout cast follows all lookups, so a root of another type fails here with
      // ClassCastException.
      return new ViewKeyboardBinding((FrameLayout) rootView, viewKeyboardDelete, viewKeyboardEmojis,
          viewKeyboardEmojisTagsDivider, viewKeyboardEmojisTagsView, viewKeyboardGuidlineStylesLeft,
          viewKeyboardGuidlineStylesRight, viewKeyboardInputError, viewKeyboardInputLoading,
          viewKeyboardSearch, viewKeyboardStyles, viewKeyboardSwitchToText);
    }
    // Reached only through a break. getResourceName converts the id still held in id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
