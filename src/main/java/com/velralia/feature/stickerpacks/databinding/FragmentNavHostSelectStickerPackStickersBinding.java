/*
 * Binds the select-stickers layout, whose ConstraintLayout root holds an arrow image, a create
 * button, a FaceView, a friends list view, a name view and a toolbar. An instance comes from
 * inflate or from bind on an existing root. bind resolves six child ids in a fixed order and stops
 * at the first one that is missing, throwing with that id's resource name. The root is exposed
 * twice, once through getRoot and once as mainLayout.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.FaceView;
import com.velralia.feature.stickerpacks.CreateStickerPackFriendsListView;
import com.velralia.feature.stickerpacks.R;
import com.velralia.feature.stickerpacks.StickerPackNameView;

public final class FragmentNavHostSelectStickerPackStickersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final Button buttonCreateStickerPack;

  @NonNull
  public final FaceView faceView;

  @NonNull
  public final CreateStickerPackFriendsListView friendFacesList;

  /**
   * Holds the same object as rootView. bind does not look it up by id but takes it from the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final StickerPackNameView stickerPackName;

  @NonNull
  public final Toolbar stickerPackToolbar;

  private FragmentNavHostSelectStickerPackStickersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull Button buttonCreateStickerPack,
      @NonNull FaceView faceView, @NonNull CreateStickerPackFriendsListView friendFacesList,
      @NonNull ConstraintLayout mainLayout, @NonNull StickerPackNameView stickerPackName,
      @NonNull Toolbar stickerPackToolbar) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.buttonCreateStickerPack = buttonCreateStickerPack;
    this.faceView = faceView;
    this.friendFacesList = friendFacesList;
    this.mainLayout = mainLayout;
    this.stickerPackName = stickerPackName;
    this.stickerPackToolbar = stickerPackToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nav_host_select_sticker_pack_stickers, parent, false);
    // The root is added to parent only on request, after being inflated detached; with
    // attachToParent true and a null parent, this line throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the view that
    // was not found. The order of the lookups decides which id is reported when several are
    // missing.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.buttonCreateStickerPack;
      Button buttonCreateStickerPack = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateStickerPack == null) {
        break missingId;
      }

      id = R.id.faceView;
      FaceView faceView = ViewBindings.findChildViewById(rootView, id);
      if (faceView == null) {
        break missingId;
      }

      id = R.id.friendFacesList;
      CreateStickerPackFriendsListView friendFacesList = ViewBindings.findChildViewById(rootView, id);
      if (friendFacesList == null) {
        break missingId;
      }

      // mainLayout needs no null check because it is the root cast to ConstraintLayout. A root of
      // another type throws a ClassCastException here, before the last two lookups run.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.stickerPackName;
      StickerPackNameView stickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackName == null) {
        break missingId;
      }

      id = R.id.stickerPackToolbar;
      Toolbar stickerPackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackToolbar == null) {
        break missingId;
      }

      return new FragmentNavHostSelectStickerPackStickersBinding((ConstraintLayout) rootView, arrow,
          buttonCreateStickerPack, faceView, friendFacesList, mainLayout, stickerPackName,
          stickerPackToolbar);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message
    // identifies the missing view by its layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
