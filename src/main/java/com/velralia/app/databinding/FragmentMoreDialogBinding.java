/*
 * Binds the fragment_more_dialog layout, a LinearLayout root holding one required LinearLayout
 * child, fragmentMoreDialogDeleteLayout. Both inflate overloads end in bind, which looks up that
 * single child and builds the binding only when it is present.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentMoreDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentMoreDialogDeleteLayout;

  private FragmentMoreDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentMoreDialogDeleteLayout) {
    this.rootView = rootView;
    this.fragmentMoreDialogDeleteLayout = fragmentMoreDialogDeleteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, so the one-argument overload always
    // passes false.
    View root = inflater.inflate(R.layout.fragment_more_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreDialogBinding bind(@NonNull View rootView) {
    // With only one view to find, bind throws straight from the if instead of using a labeled
    // block.
    int id = R.id.fragment_more_dialog_delete_layout;
    LinearLayout fragmentMoreDialogDeleteLayout = ViewBindings.findChildViewById(rootView, id);
    if (fragmentMoreDialogDeleteLayout == null) {
      // For example the message would read "Missing required view with ID:
      // com.velralia.app:id/fragment_more_dialog_delete_layout".
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast needs the root to be a LinearLayout; the delete layout is a separate child view,
    // not the root.
    return new FragmentMoreDialogBinding((LinearLayout) rootView, fragmentMoreDialogDeleteLayout);
  }
}
