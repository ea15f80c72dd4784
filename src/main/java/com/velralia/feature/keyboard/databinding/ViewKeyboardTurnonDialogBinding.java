/*
 * Binds the view_keyboard_turnon_dialog layout, a LinearLayout root holding one required
 * SwitchCompat. The inflate overloads create the view tree, attach it only on request, and
 * delegate to bind. bind checks for the switch and throws with its resource name when it is
 * missing.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewKeyboardTurnonDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat viewKeyboardTurnonDialogSwitch;

  private ViewKeyboardTurnonDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat viewKeyboardTurnonDialogSwitch) {
    this.rootView = rootView;
    this.viewKeyboardTurnonDialogSwitch = viewKeyboardTurnonDialogSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardTurnonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardTurnonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the LinearLayout root itself; attaching happens
    // on the next line, and only with a non-null parent.
    View root = inflater.inflate(R.layout.view_keyboard_turnon_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardTurnonDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_keyboard_turnon_dialog_switch;
      // The result is typed SwitchCompat, so a view with this id of another class throws
      // ClassCastException at this assignment.
      SwitchCompat viewKeyboardTurnonDialogSwitch = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardTurnonDialogSwitch == null) {
        break missingId;
      }

      // The binding keeps only references: the switch's checked state is neither read nor set
      // here.
      return new ViewKeyboardTurnonDialogBinding((LinearLayout) rootView,
          viewKeyboardTurnonDialogSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
