/*
 * Declares handles for the feedback screen in R.layout.fragment_sticker_share_feedback: a back
 * button, the sticker being rated, a list of feedback options, a comment field and a send button.
 * Callers inflate or bind it, then pass a StickerShareFeedbackViewModel through setViewModel. The
 * subclass shown below drives the send button's enabled state and text color from that model.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velralia.app.R;
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel;
import com.velralia.app.views.main.emojis.StickerView;

public abstract class FragmentStickerShareFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Button buttonSendFeedback;

  @NonNull
  public final EditText editTextFeedbackComment;

  @NonNull
  public final StickerView feedbackSticker;

  @NonNull
  public final RecyclerView recyclerViewFeedbackOptions;

  /**
   * The model last given to setViewModel, null until then; getViewModel returns this reference.
   */
  @Bindable
  protected StickerShareFeedbackViewModel mViewModel;

  /**
   * Keeps the views located in the inflated layout; _localFieldCount tells the base class how many
   * observed values the subclass uses.
   */
  protected FragmentStickerShareFeedbackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, Button buttonSendFeedback,
      EditText editTextFeedbackComment, StickerView feedbackSticker,
      RecyclerView recyclerViewFeedbackOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.buttonSendFeedback = buttonSendFeedback;
    this.editTextFeedbackComment = editTextFeedbackComment;
    this.feedbackSticker = feedbackSticker;
    this.recyclerViewFeedbackOptions = recyclerViewFeedbackOptions;
  }

  /**
   * Implemented by the subclass, which also flags the change and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable StickerShareFeedbackViewModel viewModel);

  @Nullable
  public StickerShareFeedbackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates under an optional parent with the default binding component.
   */
  @NonNull
  public static FragmentStickerShareFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The path every parent-taking overload reaches: it names the layout resource and passes the
   * component to ViewDataBinding.inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerShareFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerShareFeedbackBinding>inflateInternal(inflater, R.layout.fragment_sticker_share_feedback, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentStickerShareFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStickerShareFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerShareFeedbackBinding>inflateInternal(inflater, R.layout.fragment_sticker_share_feedback, null, false, component);
  }

  /**
   * Wraps an existing view of this layout using the default component.
   */
  @NonNull
  public static FragmentStickerShareFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base bind result, so the view must come from
   * R.layout.fragment_sticker_share_feedback.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerShareFeedbackBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentStickerShareFeedbackBinding)bind(component, view, R.layout.fragment_sticker_share_feedback);
  }
}
