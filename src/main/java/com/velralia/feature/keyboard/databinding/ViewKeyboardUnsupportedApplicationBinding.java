/*
 * Binds the view_keyboard_unsupported_application layout, a ConstraintLayout root with five
 * required children, so callers can reach them through final fields. The inflate overloads build a
 * detached tree, attach it when asked, and pass it to bind, which is also the entry point for
 * trees inflated elsewhere. bind resolves the children in a fixed order and stops at the first one
 * not found, throwing with that view's resource name. Because of this, every returned binding has
 * all six references set. The binding holds no other state.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewKeyboardUnsupportedApplicationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewKeyboardUnsupportedApplicationBottomBar;

  @NonNull
  public final FrameLayout viewKeyboardUnsupportedApplicationContainerLayout;

  @NonNull
  public final ImageButton viewKeyboardUnsupportedApplicationDelete;

  @NonNull
  public final ImageView viewKeyboardUnsupportedApplicationEmoji;

  @NonNull
  public final ImageView viewKeyboardUnsupportedApplicationSwitchToText;

  /**
   * bind calls this private constructor only after all five lookups succeed, so none of these
   * fields can be null.
   */
  private ViewKeyboardUnsupportedApplicationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View viewKeyboardUnsupportedApplicationBottomBar,
      @NonNull FrameLayout viewKeyboardUnsupportedApplicationContainerLayout,
      @NonNull ImageButton viewKeyboardUnsupportedApplicationDelete,
      @NonNull ImageView viewKeyboardUnsupportedApplicationEmoji,
      @NonNull ImageView viewKeyboardUnsupportedApplicationSwitchToText) {
    this.rootView = rootView;
    this.viewKeyboardUnsupportedApplicationBottomBar = viewKeyboardUnsupportedApplicationBottomBar;
    this.viewKeyboardUnsupportedApplicationContainerLayout = viewKeyboardUnsupportedApplicationContainerLayout;
    this.viewKeyboardUnsupportedApplicationDelete = viewKeyboardUnsupportedApplicationDelete;
    this.viewKeyboardUnsupportedApplicationEmoji = viewKeyboardUnsupportedApplicationEmoji;
    this.viewKeyboardUnsupportedApplicationSwitchToText = viewKeyboardUnsupportedApplicationSwitchToText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardUnsupportedApplicationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardUnsupportedApplicationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attachToRoot false so that it returns this layout's root and not the
    // parent. Attaching, when requested, is done by hand on the next lines, which need a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_keyboard_unsupported_application, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardUnsupportedApplicationBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view being searched, so a break leaves id holding the
    // first view not found.
    missingId: {
      id = R.id.view_keyboard_unsupported_application_bottom_bar;
      View viewKeyboardUnsupportedApplicationBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardUnsupportedApplicationBottomBar == null) {
        break missingId;
      }

      id = R.id.view_keyboard_unsupported_application_container_layout;
      // This FrameLayout is looked up anywhere below rootView, not only among its direct children.
      // A view of another class with this id throws ClassCastException at the assignment.
      FrameLayout viewKeyboardUnsupportedApplicationContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardUnsupportedApplicationContainerLayout == null) {
        break missingId;
      }

      id = R.id.view_keyboard_unsupported_application_delete;
      ImageButton viewKeyboardUnsupportedApplicationDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardUnsupportedApplicationDelete == null) {
        break missingId;
      }

      id = R.id.view_keyboard_unsupported_application_emoji;
      ImageView viewKeyboardUnsupportedApplicationEmoji = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardUnsupportedApplicationEmoji == null) {
        break missingId;
      }

      id = R.id.view_keyboard_unsupported_application_switch_to_text;
      ImageView viewKeyboardUnsupportedApplicationSwitchToText = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardUnsupportedApplicationSwitchToText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other class
      // throws ClassCastException here.
      return new ViewKeyboardUnsupportedApplicationBinding((ConstraintLayout) rootView,
          viewKeyboardUnsupportedApplicationBottomBar,
          viewKeyboardUnsupportedApplicationContainerLayout,
          viewKeyboardUnsupportedApplicationDelete, viewKeyboardUnsupportedApplicationEmoji,
          viewKeyboardUnsupportedApplicationSwitchToText);
    }
    // Only the first missing view is reported. For example, if the delete button and the emoji
    // view are both absent, the message names the delete button, because its check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
