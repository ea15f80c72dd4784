/*
 * Binds the sticker pack name editor layout, a ConstraintLayout root holding an EditText for the
 * name, a save ImageButton, a clear ImageView and a toolbar. inflate creates the tree and passes
 * it to bind, and bind can also be called directly on a view already inflated from the same
 * layout. Every lookup must succeed before the constructor runs, so no field of a returned binding
 * is null.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class FragmentStickerPackNameEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextStickerPackName;

  /**
   * The save control is declared as an ImageButton and the clear control as an ImageView. bind
   * assigns its lookups into these types, so the layout elements at these ids must match or a
   * ClassCastException results.
   */
  @NonNull
  public final ImageButton imageButtonSaveStickerPackName;

  @NonNull
  public final ImageView imageClearStickerPackName;

  @NonNull
  public final Toolbar toolbar;

  private FragmentStickerPackNameEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextStickerPackName,
      @NonNull ImageButton imageButtonSaveStickerPackName,
      @NonNull ImageView imageClearStickerPackName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.editTextStickerPackName = editTextStickerPackName;
    this.imageButtonSaveStickerPackName = imageButtonSaveStickerPackName;
    this.imageClearStickerPackName = imageClearStickerPackName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sticker_pack_name_editor, parent, false);
    // The root was inflated detached and is added to parent only here, on request; a true flag
    // with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup and read after the block, so the exception names the first
    // missing view in the order editTextStickerPackName, imageButtonSaveStickerPackName,
    // imageClearStickerPackName, toolbar.
    missingId: {
      id = R.id.editTextStickerPackName;
      EditText editTextStickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (editTextStickerPackName == null) {
        break missingId;
      }

      id = R.id.imageButtonSaveStickerPackName;
      ImageButton imageButtonSaveStickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSaveStickerPackName == null) {
        break missingId;
      }

      id = R.id.imageClearStickerPackName;
      ImageView imageClearStickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (imageClearStickerPackName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentStickerPackNameEditorBinding((ConstraintLayout) rootView,
          editTextStickerPackName, imageButtonSaveStickerPackName, imageClearStickerPackName,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
