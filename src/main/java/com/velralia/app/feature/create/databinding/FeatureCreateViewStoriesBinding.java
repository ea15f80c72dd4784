/*
 * Binds the stories card: a MaterialCardView root with a banner, a create-story button, three
 * ImagePreviewView children, and header and description text. inflate creates the tree detached,
 * attaches it to the parent on request, and passes it to bind. bind fetches the seven children by
 * ID in a fixed order and builds the binding only if all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing ID.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.create.R;
import com.velralia.app.widgets.ImagePreviewView;

public final class FeatureCreateViewStoriesBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final MaterialButton buttonCreateStory;

  /**
   * In this layout the view is an ImagePreviewView, unlike the MaterialCardView with the same ID
   * name in the buttons binding. The generic lookup casts to the field's type, so the view class
   * must match this layout.
   */
  @NonNull
  public final ImagePreviewView buttonCustomSticker;

  @NonNull
  public final ImagePreviewView buttonStories;

  @NonNull
  public final ImagePreviewView cardBackground;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  private FeatureCreateViewStoriesBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView banner, @NonNull MaterialButton buttonCreateStory,
      @NonNull ImagePreviewView buttonCustomSticker, @NonNull ImagePreviewView buttonStories,
      @NonNull ImagePreviewView cardBackground, @NonNull TextView description,
      @NonNull TextView header) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonCreateStory = buttonCreateStory;
    this.buttonCustomSticker = buttonCustomSticker;
    this.buttonStories = buttonStories;
    this.cardBackground = cardBackground;
    this.description = description;
    this.header = header;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureCreateViewStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so no parent's layout params are generated
    // for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureCreateViewStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater only uses parent for layout params. addView below does the
    // attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.feature_create_view_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureCreateViewStoriesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id first. Breaking out of this block skips the return and
    // leaves id naming the view that was not found.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.buttonCreateStory;
      MaterialButton buttonCreateStory = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateStory == null) {
        break missingId;
      }

      id = R.id.buttonCustomSticker;
      ImagePreviewView buttonCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (buttonCustomSticker == null) {
        break missingId;
      }

      id = R.id.buttonStories;
      ImagePreviewView buttonStories = ViewBindings.findChildViewById(rootView, id);
      if (buttonStories == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      ImagePreviewView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Example: when all seven are found, rootView is cast to MaterialCardView and returned. If
      // only header were missing, the six earlier lookups would pass and id would hold R.id.header
      // at the throw.
      return new FeatureCreateViewStoriesBinding((MaterialCardView) rootView, banner,
          buttonCreateStory, buttonCustomSticker, buttonStories, cardBackground, description,
          header);
    }
    // Turns the numeric ID into its resource name so the message is readable. getResourceName
    // throws Resources.NotFoundException if the ID is not known to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
