/*
 * Wraps the root view of the create-sticker-pack nav host layout and holds no child references, so
 * it only hands back that root. inflate inflates without attaching, adds the root to the given
 * parent only when asked, and then calls bind.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.feature.stickerpacks.R;

public final class FragmentNavHostCreateStickerPackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentNavHostCreateStickerPackBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavHostCreateStickerPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavHostCreateStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nav_host_create_sticker_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavHostCreateStickerPackBinding bind(@NonNull View rootView) {
    // The explicit check covers callers that ignore the NonNull annotation, so a null root is
    // rejected here with "rootView" as the message instead of failing later on getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentNavHostCreateStickerPackBinding(rootView);
  }
}
