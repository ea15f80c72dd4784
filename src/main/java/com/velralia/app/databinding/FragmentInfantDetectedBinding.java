package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

/**
 * Holds typed references to the infant detected screen: a root FrameLayout holding an image, an OK
 * button, a fill view, and title and message texts. inflate loads the layout without attaching it
 * and passes the root to bind. bind resolves all five children by id and builds the instance only
 * if each one is found; otherwise it throws with the missing view's resource name. Instances are
 * made only by bind, so every field is non-null.
 */
public final class FragmentInfantDetectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fragmentInfantDetectedBaby;

  @NonNull
  public final Button fragmentInfantDetectedButtonOk;

  /**
   * Declared as plain View, so a view of any type with this id satisfies the binding.
   */
  @NonNull
  public final View fragmentInfantDetectedFill;

  @NonNull
  public final TextView fragmentInfantDetectedMessage;

  @NonNull
  public final TextView fragmentInfantDetectedTitle;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private FragmentInfantDetectedBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fragmentInfantDetectedBaby,
      @NonNull Button fragmentInfantDetectedButtonOk, @NonNull View fragmentInfantDetectedFill,
      @NonNull TextView fragmentInfantDetectedMessage, @NonNull TextView fragmentInfantDetectedTitle) {
    this.rootView = rootView;
    this.fragmentInfantDetectedBaby = fragmentInfantDetectedBaby;
    this.fragmentInfantDetectedButtonOk = fragmentInfantDetectedButtonOk;
    this.fragmentInfantDetectedFill = fragmentInfantDetectedFill;
    this.fragmentInfantDetectedMessage = fragmentInfantDetectedMessage;
    this.fragmentInfantDetectedTitle = fragmentInfantDetectedTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfantDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfantDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the return value stays the layout's root even when parent is given.
    // parent still supplies layout params, and addView is called on it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_infant_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfantDetectedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order baby, button_ok, fill, message, title. id always holds the id being
    // checked, so a break leaves it naming the first one missing; for example, it names the
    // message id if message and title are both absent.
    missingId: {
      id = R.id.fragment_infant_detected_baby;
      ImageView fragmentInfantDetectedBaby = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInfantDetectedBaby == null) {
        break missingId;
      }

      id = R.id.fragment_infant_detected_button_ok;
      Button fragmentInfantDetectedButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInfantDetectedButtonOk == null) {
        break missingId;
      }

      id = R.id.fragment_infant_detected_fill;
      View fragmentInfantDetectedFill = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInfantDetectedFill == null) {
        break missingId;
      }

      id = R.id.fragment_infant_detected_message;
      TextView fragmentInfantDetectedMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInfantDetectedMessage == null) {
        break missingId;
      }

      id = R.id.fragment_infant_detected_title;
      TextView fragmentInfantDetectedTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInfantDetectedTitle == null) {
        break missingId;
      }

      return new FragmentInfantDetectedBinding((FrameLayout) rootView, fragmentInfantDetectedBaby,
          fragmentInfantDetectedButtonOk, fragmentInfantDetectedFill, fragmentInfantDetectedMessage,
          fragmentInfantDetectedTitle);
    }
    // Reached only by a break. getResourceName expands the numeric id to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
