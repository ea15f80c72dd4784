package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.R;

/**
 * Holds typed references to the rewarded selector dialog layout: its root FrameLayout and five
 * required children, which are a background, purchase and watch-video buttons, a header and a
 * sticker. inflate loads the layout and delegates to bind. bind resolves the children in a fixed
 * order and either builds the instance or throws, naming the first missing id.
 */
public final class FragmentDialogMonetizationRewardedSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the binding.
   */
  @NonNull
  public final View background;

  @NonNull
  public final MaterialButton buttonPurchase;

  @NonNull
  public final MaterialButton buttonWatchVideo;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView sticker;

  private FragmentDialogMonetizationRewardedSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull View background, @NonNull MaterialButton buttonPurchase,
      @NonNull MaterialButton buttonWatchVideo, @NonNull TextView header,
      @NonNull ImageView sticker) {
    this.rootView = rootView;
    this.background = background;
    this.buttonPurchase = buttonPurchase;
    this.buttonWatchVideo = buttonWatchVideo;
    this.header = header;
    this.sticker = sticker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogMonetizationRewardedSelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogMonetizationRewardedSelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root even though attachment is
    // deferred. The view is added to parent afterward only when attachToParent is true, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_dialog_monetization_rewarded_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogMonetizationRewardedSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order background, buttonPurchase, buttonWatchVideo, header, sticker. If
    // header and sticker are both absent, the exception names header, because the block exits at
    // the first null.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.buttonPurchase;
      MaterialButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.buttonWatchVideo;
      MaterialButton buttonWatchVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatchVideo == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sticker;
      ImageView sticker = ViewBindings.findChildViewById(rootView, id);
      if (sticker == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all children are found, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-id error.
      return new FragmentDialogMonetizationRewardedSelectorBinding((FrameLayout) rootView,
          background, buttonPurchase, buttonWatchVideo, header, sticker);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // failure is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
