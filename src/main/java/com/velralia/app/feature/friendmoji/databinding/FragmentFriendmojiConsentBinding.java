/*
 * Binds the fragment_friendmoji_consent layout, exposing its submit button, its subtitle, terms
 * and title text views, and the ConstraintLayout root. Callers inflate through either overload or
 * call bind on an existing view. bind checks the four children in a fixed order and stops at the
 * first absent one.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.feature.friendmoji.R;

public final class FragmentFriendmojiConsentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textViewTerms;

  @NonNull
  public final TextView title;

  private FragmentFriendmojiConsentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonSubmit, @NonNull TextView subtitle,
      @NonNull TextView textViewTerms, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.subtitle = subtitle;
    this.textViewTerms = textViewTerms;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendmojiConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendmojiConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true it must be non-null
    // because addView is called on it next.
    View root = inflater.inflate(R.layout.fragment_friendmoji_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendmojiConsentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before looking it up, so a break leaves id holding the view that was
    // not found. For example, if buttonSubmit and subtitle resolve but textViewTerms does not, the
    // exception names textViewTerms and title is never searched.
    missingId: {
      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView textViewTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewTerms == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new FragmentFriendmojiConsentBinding((ConstraintLayout) rootView, buttonSubmit,
          subtitle, textViewTerms, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
