/*
 * Holds typed references to the view_upgrade_your_face layout: an image and a title under a
 * ConstraintLayout root. The two inflate overloads both inflate the layout detached, add it to the
 * parent only when attachToParent is true, and then call bind. bind looks up the image and then
 * the title, builds the binding when both are found, and otherwise throws with the resource name
 * of the first ID that had no view.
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

public final class ViewUpgradeYourFaceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView viewUpgradeYourFaceImage;

    @NonNull
    public final TextView viewUpgradeYourFaceTitle;

    private ViewUpgradeYourFaceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView viewUpgradeYourFaceImage,
            @NonNull TextView viewUpgradeYourFaceTitle) {
        this.rootView = rootView;
        this.viewUpgradeYourFaceImage = viewUpgradeYourFaceImage;
        this.viewUpgradeYourFaceTitle = viewUpgradeYourFaceTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewUpgradeYourFaceBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the root is neither given a container's layout params nor
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewUpgradeYourFaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params here; the root is added by hand
        // afterwards, which needs that parent to be non-null.
        View root = inflater.inflate(R.layout.view_upgrade_your_face, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUpgradeYourFaceBinding bind(@NonNull View rootView) {
        // Kept outside the labelled block so that after a break it still holds the ID that failed
        // to match.
        int id;
        missingId: {
            // The image is looked up first, so if both views are missing, the error names only the
            // image's ID.
            id = R.id.view_upgrade_your_face_image;
            ImageView viewUpgradeYourFaceImage = ViewBindings.findChildViewById(rootView, id);
            if (viewUpgradeYourFaceImage == null) {
                break missingId;
            }

            id = R.id.view_upgrade_your_face_title;
            // A view with this ID that is not a TextView makes the assignment throw
            // ClassCastException instead of reporting a missing view.
            TextView viewUpgradeYourFaceTitle = ViewBindings.findChildViewById(rootView, id);
            if (viewUpgradeYourFaceTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast; any other type throws.
            return new ViewUpgradeYourFaceBinding((ConstraintLayout) rootView,
                    viewUpgradeYourFaceImage, viewUpgradeYourFaceTitle);
        }
        // getResourceName turns the numeric ID into a readable name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
