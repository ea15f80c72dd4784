/*
 * Binds the change-style dialog layout: a LinearLayout root holding a RadioGroup and three
 * RadioButtons. inflate builds the tree from R.layout.fragment_change_style_dialog and delegates
 * to bind. bind resolves the four children by id in the order anime, kenga, mau, group. It returns
 * a binding only when all four exist, and otherwise throws an NPE carrying the resource name of
 * the first missing id.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class FragmentChangeStyleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButtonAnime;

  @NonNull
  public final RadioButton radioButtonKenga;

  @NonNull
  public final RadioButton radioButtonMau;

  /**
   * Found by searching rootView like the buttons, not through the buttons' parent, so its lookup
   * succeeds or fails on its own id.
   */
  @NonNull
  public final RadioGroup radioGroupFaceStyles;

  private FragmentChangeStyleDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioButtonAnime, @NonNull RadioButton radioButtonKenga,
      @NonNull RadioButton radioButtonMau, @NonNull RadioGroup radioGroupFaceStyles) {
    this.rootView = rootView;
    this.radioButtonAnime = radioButtonAnime;
    this.radioButtonKenga = radioButtonKenga;
    this.radioButtonMau = radioButtonMau;
    this.radioGroupFaceStyles = radioGroupFaceStyles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeStyleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens once, in the explicit addView
    // below, when requested.
    View root = inflater.inflate(R.layout.fragment_change_style_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeStyleDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Order decides the error. If both radioButtonKenga and radioGroupFaceStyles are absent, the
    // exception names radioButtonKenga, because the block breaks at the first miss.
    missingId: {
      id = R.id.radioButtonAnime;
      RadioButton radioButtonAnime = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAnime == null) {
        break missingId;
      }

      id = R.id.radioButtonKenga;
      RadioButton radioButtonKenga = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonKenga == null) {
        break missingId;
      }

      id = R.id.radioButtonMau;
      RadioButton radioButtonMau = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonMau == null) {
        break missingId;
      }

      id = R.id.radioGroupFaceStyles;
      RadioGroup radioGroupFaceStyles = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupFaceStyles == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root, so a different root type throws ClassCastException
      // even though every child was found.
      return new FragmentChangeStyleDialogBinding((LinearLayout) rootView, radioButtonAnime,
          radioButtonKenga, radioButtonMau, radioGroupFaceStyles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
