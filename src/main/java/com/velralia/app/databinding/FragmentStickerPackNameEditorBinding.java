/*
 * Declares the handles for the name editor screen in R.layout.fragment_sticker_pack_name_editor: a
 * text field for the name, a clear image, a save button and a toolbar. It carries no bindable
 * variable. Callers only obtain it through inflate or bind and then read the view fields directly.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;

public abstract class FragmentStickerPackNameEditorBinding extends ViewDataBinding {
  @NonNull
  public final EditText editTextStickerPackName;

  @NonNull
  public final ImageButton imageButtonSaveStickerPackName;

  @NonNull
  public final ImageView imageClearStickerPackName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views found in the inflated layout in final fields annotated as non-null;
   * _localFieldCount is passed on to the base class unchanged.
   */
  protected FragmentStickerPackNameEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editTextStickerPackName,
      ImageButton imageButtonSaveStickerPackName, ImageView imageClearStickerPackName,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editTextStickerPackName = editTextStickerPackName;
    this.imageButtonSaveStickerPackName = imageButtonSaveStickerPackName;
    this.imageClearStickerPackName = imageClearStickerPackName;
    this.toolbar = toolbar;
  }

  /**
   * Inflates under an optional parent using the default binding component.
   */
  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The path every parent-taking overload reaches: it names the layout resource and passes the
   * component to ViewDataBinding.inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerPackNameEditorBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack_name_editor, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, so the caller must place the root view itself.
   */
  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the detached overload, but with an explicit component.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerPackNameEditorBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack_name_editor, null, false, component);
  }

  /**
   * Binds to an existing view of this layout rather than inflating a new one.
   */
  @NonNull
  public static FragmentStickerPackNameEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base bind result, so the view must come from
   * R.layout.fragment_sticker_pack_name_editor.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerPackNameEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentStickerPackNameEditorBinding)bind(component, view, R.layout.fragment_sticker_pack_name_editor);
  }
}
