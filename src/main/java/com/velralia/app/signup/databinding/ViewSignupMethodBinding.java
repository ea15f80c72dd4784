/*
 * Binds the view_signup_method layout, a LinearLayout named buttonsContainer and a connectWith
 * text view, to typed fields. inflate adds the layout's views into the given parent and binds
 * against that parent, so getRoot returns the parent. bind throws naming the first required child
 * it cannot find.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.signup.R;

public final class ViewSignupMethodBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView connectWith;

  private ViewSignupMethodBinding(@NonNull View rootView, @NonNull LinearLayout buttonsContainer,
      @NonNull TextView connectWith) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.connectWith = connectWith;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignupMethodBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches to parent; the inflated result is ignored since the parent is what gets bound.
    inflater.inflate(R.layout.view_signup_method, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSignupMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // buttonsContainer is looked up before connectWith, so if both are absent the message names
    // the buttonsContainer id.
    missingId: {
      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.connectWith;
      TextView connectWith = ViewBindings.findChildViewById(rootView, id);
      if (connectWith == null) {
        break missingId;
      }

      return new ViewSignupMethodBinding(rootView, buttonsContainer, connectWith);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
