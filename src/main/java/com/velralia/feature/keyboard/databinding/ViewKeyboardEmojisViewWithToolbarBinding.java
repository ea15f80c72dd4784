/*
 * Binds the view_keyboard_emojis_view_with_toolbar layout, a LinearLayout root with nine required
 * descendants, to final fields so callers reach them directly. Inflation and binding are split:
 * the inflate overloads only create the view tree and hand it to bind, while bind alone resolves
 * children and can also be used on a tree inflated elsewhere. Lookups run in a fixed order, and
 * the first one that fails aborts binding with an exception naming that id. A returned binding
 * therefore always has all nine children, from the back button down to the text background.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.EmojisView;
import com.velralia.app.views.MaskableFrameLayout;
import com.velralia.feature.keyboard.R;

public final class ViewKeyboardEmojisViewWithToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton viewKeyboardEmojisViewWithToolbarBackButton;

  @NonNull
  public final LinearLayout viewKeyboardEmojisViewWithToolbarEmojisContainer;

  @NonNull
  public final EmojisView viewKeyboardEmojisViewWithToolbarEmojisView;

  @NonNull
  public final TextView viewKeyboardEmojisViewWithToolbarHeader;

  @NonNull
  public final ImageView viewKeyboardEmojisViewWithToolbarImageviewNoResult;

  @NonNull
  public final ConstraintLayout viewKeyboardEmojisViewWithToolbarNoResultView;

  @NonNull
  public final View viewKeyboardEmojisViewWithToolbarTagsDivider;

  @NonNull
  public final RecyclerView viewKeyboardEmojisViewWithToolbarTagsView;

  @NonNull
  public final MaskableFrameLayout viewKeyboardEmojisViewWithToolbarTextBackground;

  /**
   * Only bind calls this constructor, after all nine lookups have returned non-null views, so no
   * field of a constructed binding is ever null.
   */
  private ViewKeyboardEmojisViewWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton viewKeyboardEmojisViewWithToolbarBackButton,
      @NonNull LinearLayout viewKeyboardEmojisViewWithToolbarEmojisContainer,
      @NonNull EmojisView viewKeyboardEmojisViewWithToolbarEmojisView,
      @NonNull TextView viewKeyboardEmojisViewWithToolbarHeader,
      @NonNull ImageView viewKeyboardEmojisViewWithToolbarImageviewNoResult,
      @NonNull ConstraintLayout viewKeyboardEmojisViewWithToolbarNoResultView,
      @NonNull View viewKeyboardEmojisViewWithToolbarTagsDivider,
      @NonNull RecyclerView viewKeyboardEmojisViewWithToolbarTagsView,
      @NonNull MaskableFrameLayout viewKeyboardEmojisViewWithToolbarTextBackground) {
    this.rootView = rootView;
    this.viewKeyboardEmojisViewWithToolbarBackButton = viewKeyboardEmojisViewWithToolbarBackButton;
    this.viewKeyboardEmojisViewWithToolbarEmojisContainer = viewKeyboardEmojisViewWithToolbarEmojisContainer;
    this.viewKeyboardEmojisViewWithToolbarEmojisView = viewKeyboardEmojisViewWithToolbarEmojisView;
    this.viewKeyboardEmojisViewWithToolbarHeader = viewKeyboardEmojisViewWithToolbarHeader;
    this.viewKeyboardEmojisViewWithToolbarImageviewNoResult = viewKeyboardEmojisViewWithToolbarImageviewNoResult;
    this.viewKeyboardEmojisViewWithToolbarNoResultView = viewKeyboardEmojisViewWithToolbarNoResultView;
    this.viewKeyboardEmojisViewWithToolbarTagsDivider = viewKeyboardEmojisViewWithToolbarTagsDivider;
    this.viewKeyboardEmojisViewWithToolbarTagsView = viewKeyboardEmojisViewWithToolbarTagsView;
    this.viewKeyboardEmojisViewWithToolbarTextBackground = viewKeyboardEmojisViewWithToolbarTextBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardEmojisViewWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller attaches getRoot() wherever
    // it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardEmojisViewWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own LinearLayout root even when attaching
    // is requested. With true, inflate would return the parent, and the cast in bind would apply
    // to the wrong view.
    View root = inflater.inflate(R.layout.view_keyboard_emojis_view_with_toolbar, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardEmojisViewWithToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is reassigned before each lookup so that, on a break, it still names the
    // view that was not found. The code after the block reads it to build the error message.
    missingId: {
      id = R.id.view_keyboard_emojis_view_with_toolbar_back_button;
      ImageButton viewKeyboardEmojisViewWithToolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarBackButton == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_emojis_container;
      LinearLayout viewKeyboardEmojisViewWithToolbarEmojisContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarEmojisContainer == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_emojis_view;
      // The match is assigned to the app's EmojisView type, so a view with this id but another
      // class throws ClassCastException at this assignment instead of reaching the null check.
      EmojisView viewKeyboardEmojisViewWithToolbarEmojisView = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarEmojisView == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_header;
      TextView viewKeyboardEmojisViewWithToolbarHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarHeader == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_imageview_no_result;
      ImageView viewKeyboardEmojisViewWithToolbarImageviewNoResult = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarImageviewNoResult == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_no_result_view;
      // This child is a ConstraintLayout nested inside the LinearLayout root; lookup searches the
      // whole subtree below rootView, not just its direct children.
      ConstraintLayout viewKeyboardEmojisViewWithToolbarNoResultView = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarNoResultView == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_tags_divider;
      View viewKeyboardEmojisViewWithToolbarTagsDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarTagsDivider == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_tags_view;
      // A RecyclerView found here is only referenced, not configured; adapter and layout manager
      // setup is left to whoever uses the binding.
      RecyclerView viewKeyboardEmojisViewWithToolbarTagsView = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarTagsView == null) {
        break missingId;
      }

      id = R.id.view_keyboard_emojis_view_with_toolbar_text_background;
      MaskableFrameLayout viewKeyboardEmojisViewWithToolbarTextBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardEmojisViewWithToolbarTextBackground == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching getRoot's return type; a layout whose root
      // element is another class fails here with ClassCastException.
      return new ViewKeyboardEmojisViewWithToolbarBinding((LinearLayout) rootView,
          viewKeyboardEmojisViewWithToolbarBackButton, viewKeyboardEmojisViewWithToolbarEmojisContainer,
          viewKeyboardEmojisViewWithToolbarEmojisView, viewKeyboardEmojisViewWithToolbarHeader,
          viewKeyboardEmojisViewWithToolbarImageviewNoResult,
          viewKeyboardEmojisViewWithToolbarNoResultView,
          viewKeyboardEmojisViewWithToolbarTagsDivider, viewKeyboardEmojisViewWithToolbarTagsView,
          viewKeyboardEmojisViewWithToolbarTextBackground);
    }
    // With several ids missing, only the first in lookup order is reported. For example, if both
    // the header and the tags divider are absent, the message names the header, because its check
    // runs earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
