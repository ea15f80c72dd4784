/*
 * Wraps the sex-selector layout in an object that holds its ConstraintLayout root, two ImageView
 * buttons and a Guideline. The inflate overloads create the tree and delegate to bind, which
 * resolves all three children by ID in a fixed order. The object is built only when every child is
 * found; otherwise bind throws with the resource name of the first absent view.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentSexSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonFemale;

  @NonNull
  public final ImageView buttonMale;

  /**
   * A Guideline only positions other views and draws nothing, but bind still requires it like any
   * other child.
   */
  @NonNull
  public final Guideline guidelineButtons;

  private FragmentSexSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonFemale, @NonNull ImageView buttonMale,
      @NonNull Guideline guidelineButtons) {
    this.rootView = rootView;
    this.buttonFemale = buttonFemale;
    this.buttonMale = buttonMale;
    this.guidelineButtons = guidelineButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSexSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSexSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView separately means the returned
    // root is always the layout itself, whichever flag the caller passes.
    View root = inflater.inflate(R.layout.fragment_sex_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSexSelectorBinding bind(@NonNull View rootView) {
    // Tracks the last attempted ID. For example, if only buttonMale is missing, buttonFemale
    // passes and the break fires with this set to buttonMale, which the exception then reports.
    int id;
    missingId: {
      id = R.id.buttonFemale;
      ImageView buttonFemale = ViewBindings.findChildViewById(rootView, id);
      if (buttonFemale == null) {
        break missingId;
      }

      id = R.id.buttonMale;
      ImageView buttonMale = ViewBindings.findChildViewById(rootView, id);
      if (buttonMale == null) {
        break missingId;
      }

      id = R.id.guidelineButtons;
      Guideline guidelineButtons = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtons == null) {
        break missingId;
      }

      // The cast requires the root element to be a ConstraintLayout.
      return new FragmentSexSelectorBinding((ConstraintLayout) rootView, buttonFemale, buttonMale,
          guidelineButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
