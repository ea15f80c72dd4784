package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.FaceStyleQaView;
import com.velralia.app.widgets.BlockingProgressView;

/**
 * Holds typed references to the views of the main activity layout, built either by inflating that
 * layout or by binding a root that is already inflated. Both inflate paths end in bind, which
 * looks up each required child by id and throws if any is absent. The constructor is private and
 * only bind calls it, so every field of a constructed instance is set.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final FaceStyleQaView faceStyleQaView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final BlockingProgressView progressBar;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityMain, @NonNull FaceStyleQaView faceStyleQaView,
      @NonNull FragmentContainerView navHostFragment, @NonNull BlockingProgressView progressBar) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.faceStyleQaView = faceStyleQaView;
    this.navHostFragment = navHostFragment;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no container supplies layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, and the view is added to parent only
    // when asked. This requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before its null check, so breaking out of the block leaves id naming the
    // first missing view for the error message.
    missingId: {
      // The root itself is the activityMain view, so it is cast rather than looked up. A root that
      // is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.face_style_qa_view;
      FaceStyleQaView faceStyleQaView = ViewBindings.findChildViewById(rootView, id);
      if (faceStyleQaView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.progressBar;
      BlockingProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, activityMain, faceStyleQaView,
          navHostFragment, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
