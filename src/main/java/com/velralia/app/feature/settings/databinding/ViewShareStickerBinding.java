/*
 * Holds typed references to the view_share_sticker layout: an image and a title under a
 * ConstraintLayout root. The inflate overloads inflate the layout detached, add it to the parent
 * only when asked, and pass the root to bind. bind finds the image, then the title, and builds the
 * binding only when both exist; otherwise it throws naming the ID that was missing.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewShareStickerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView viewShareStickerImage;

    @NonNull
    public final TextView viewShareStickerTitle;

    private ViewShareStickerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView viewShareStickerImage, @NonNull TextView viewShareStickerTitle) {
        this.rootView = rootView;
        this.viewShareStickerImage = viewShareStickerImage;
        this.viewShareStickerTitle = viewShareStickerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewShareStickerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root has no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewShareStickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that the parent only provides layout params; a true attachToParent
        // with a null parent fails at addView below.
        View root = inflater.inflate(R.layout.view_share_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewShareStickerBinding bind(@NonNull View rootView) {
        // Declared before the block so that its last value tells which lookup broke out.
        int id;
        missingId: {
            id = R.id.view_share_sticker_image;
            // A null result means no descendant has this ID. If the image is missing, the title is
            // never looked up and the error names the image's ID.
            ImageView viewShareStickerImage = ViewBindings.findChildViewById(rootView, id);
            if (viewShareStickerImage == null) {
                break missingId;
            }

            id = R.id.view_share_sticker_title;
            TextView viewShareStickerTitle = ViewBindings.findChildViewById(rootView, id);
            if (viewShareStickerTitle == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root, or the cast throws ClassCastException.
            return new ViewShareStickerBinding((ConstraintLayout) rootView, viewShareStickerImage,
                    viewShareStickerTitle);
        }
        // Only reached by a break, with id holding the unmatched ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
