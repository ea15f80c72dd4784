/*
 * Holds typed references to a settings menu row from the view_settings_menu_item layout: an icon,
 * a label and a Material switch under a ConstraintLayout root. Both inflate overloads inflate the
 * layout detached, add it to the parent only when asked, and then call bind. bind looks the three
 * children up by ID in order and throws naming the first ID that is missing.
 * ViewSettingsMenuItemBuyPremiumBinding uses the same three IDs, but reads the switch ID as an
 * ImageView.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velralia.app.feature.settings.R;

public final class ViewSettingsMenuItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView viewSettingsMenuItemIcon;

    @NonNull
    public final TextView viewSettingsMenuItemLabel;

    @NonNull
    public final SwitchMaterial viewSettingsMenuItemSwitch;

    private ViewSettingsMenuItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView viewSettingsMenuItemIcon,
            @NonNull TextView viewSettingsMenuItemLabel,
            @NonNull SwitchMaterial viewSettingsMenuItemSwitch) {
        this.rootView = rootView;
        this.viewSettingsMenuItemIcon = viewSettingsMenuItemIcon;
        this.viewSettingsMenuItemLabel = viewSettingsMenuItemLabel;
        this.viewSettingsMenuItemSwitch = viewSettingsMenuItemSwitch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingsMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params from a container and no attaching; the caller adds
        // getRoot later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSettingsMenuItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so a given parent only supplies layout params; attaching is
        // done by hand on the next lines and needs a non-null parent.
        View root = inflater.inflate(R.layout.view_settings_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSettingsMenuItemBinding bind(@NonNull View rootView) {
        // Kept outside the labelled block so that after a break it names the lookup that failed.
        int id;
        missingId: {
            // Lookups run icon, then label, then switch, and the first miss ends the search, so
            // the error names only the earliest missing view.
            id = R.id.view_settings_menu_item_icon;
            ImageView viewSettingsMenuItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsMenuItemIcon == null) {
                break missingId;
            }

            id = R.id.view_settings_menu_item_label;
            TextView viewSettingsMenuItemLabel = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsMenuItemLabel == null) {
                break missingId;
            }

            id = R.id.view_settings_menu_item_switch;
            // The generic lookup is assigned to SwitchMaterial, so a view with this ID of any
            // other type makes the assignment throw ClassCastException rather than break out.
            SwitchMaterial viewSettingsMenuItemSwitch = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsMenuItemSwitch == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws even after all three lookups
            // succeeded.
            return new ViewSettingsMenuItemBinding((ConstraintLayout) rootView,
                    viewSettingsMenuItemIcon, viewSettingsMenuItemLabel, viewSettingsMenuItemSwitch);
        }
        // Turns the failed numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
