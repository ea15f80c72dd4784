/*
 * Binds the view_settings_log_out layout, whose content is inflated directly into a
 * caller-supplied parent instead of under a root of its own. inflate adds the content to parent
 * and then binds parent itself, so getRoot returns the parent rather than a view from the layout.
 * bind needs only the one TextView and throws naming its ID when it is absent.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewSettingsLogOutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView viewSettingsLogOutLogOut;

    private ViewSettingsLogOutBinding(@NonNull View rootView,
            @NonNull TextView viewSettingsLogOutLogOut) {
        this.rootView = rootView;
        this.viewSettingsLogOutLogOut = viewSettingsLogOutLogOut;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingsLogOutBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Without a parent the content would have nowhere to go, so a null parent stops here with
        // the message "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This inflate overload attaches the inflated content to parent.
        inflater.inflate(R.layout.view_settings_log_out, parent);
        // Binding parent means the ID lookup covers all of parent's descendants, not only the
        // views this call just added.
        return bind(parent);
    }

    @NonNull
    public static ViewSettingsLogOutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_settings_log_out_log_out;
            TextView viewSettingsLogOutLogOut = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsLogOutLogOut == null) {
                break missingId;
            }

            // No cast is applied, so any kind of View can serve as the root.
            return new ViewSettingsLogOutBinding(rootView, viewSettingsLogOutLogOut);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
