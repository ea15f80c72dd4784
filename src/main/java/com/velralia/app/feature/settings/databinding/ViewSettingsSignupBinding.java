/*
 * Binds the view_settings_signup layout by inflating its content straight into a caller-supplied
 * parent and then binding that parent as the root. getRoot therefore returns the parent, not a
 * view from the layout. bind needs one Button and throws naming its ID when no descendant carries
 * it.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewSettingsSignupBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Button viewSettingsSignupButton;

    private ViewSettingsSignupBinding(@NonNull View rootView,
            @NonNull Button viewSettingsSignupButton) {
        this.rootView = rootView;
        this.viewSettingsSignupButton = viewSettingsSignupButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingsSignupBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The content has no root of its own, so a parent is required; null is refused here with
        // the message "parent" before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This overload of inflate adds the layout's content to parent.
        inflater.inflate(R.layout.view_settings_signup, parent);
        // Because parent is bound, the button lookup searches every descendant of parent,
        // including views that were there before this call.
        return bind(parent);
    }

    @NonNull
    public static ViewSettingsSignupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_settings_signup_button;
            Button viewSettingsSignupButton = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsSignupButton == null) {
                break missingId;
            }

            // The root is kept as a plain View with no cast, so any view type can be the root.
            return new ViewSettingsSignupBinding(rootView, viewSettingsSignupButton);
        }
        // Converts the failed ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
