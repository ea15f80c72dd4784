/*
 * Inflates the view_share_emotions layout directly into a parent that the caller must supply, and
 * uses that parent as the root. bind finds the single required child, emotionLayout, below the
 * root and throws if it is absent.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewShareEmotionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout emotionLayout;

  private ViewShareEmotionsBinding(@NonNull View rootView, @NonNull LinearLayout emotionLayout) {
    this.rootView = rootView;
    this.emotionLayout = emotionLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareEmotionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front so that the error names the argument, instead of the call failing later
    // inside inflate or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the new content to parent, so the views to bind live under
    // parent and parent becomes the root.
    inflater.inflate(R.layout.view_share_emotions, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShareEmotionsBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.emotionLayout;
      LinearLayout emotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (emotionLayout == null) {
        break missingId;
      }

      return new ViewShareEmotionsBinding(rootView, emotionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
