/*
 * Holds typed references to the premium-purchase settings row from the
 * view_settings_menu_item_buy_premium layout: an icon, a label and a second image under a
 * ConstraintLayout root. It reuses the IDs of the ordinary menu row, so code handling both rows
 * can look views up by the same IDs. Both inflate overloads inflate the layout detached,
 * optionally add it to the parent, and call bind. bind finds the three views in order or throws
 * naming the first missing ID.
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

public final class ViewSettingsMenuItemBuyPremiumBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView viewSettingsMenuItemIcon;

    @NonNull
    public final TextView viewSettingsMenuItemLabel;

    /**
     * Despite the switch in its name, this field holds an ImageView, because that is what bind
     * reads from the switch ID in this layout.
     */
    @NonNull
    public final ImageView viewSettingsMenuItemSwitch;

    private ViewSettingsMenuItemBuyPremiumBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView viewSettingsMenuItemIcon,
            @NonNull TextView viewSettingsMenuItemLabel,
            @NonNull ImageView viewSettingsMenuItemSwitch) {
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
    public static ViewSettingsMenuItemBuyPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root without a parent's layout params and unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSettingsMenuItemBuyPremiumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, shapes layout params only; attaching follows below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_settings_menu_item_buy_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSettingsMenuItemBuyPremiumBinding bind(@NonNull View rootView) {
        // Outlives the labelled block so the thrown message can name the ID that was not found.
        int id;
        missingId: {
            // The IDs here are the same ones ViewSettingsMenuItemBinding uses, so the lookups stay
            // within this row's own root.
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
            // This lookup expects an ImageView; a view of another type under this ID throws
            // ClassCastException at the assignment.
            ImageView viewSettingsMenuItemSwitch = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingsMenuItemSwitch == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new ViewSettingsMenuItemBuyPremiumBinding((ConstraintLayout) rootView,
                    viewSettingsMenuItemIcon, viewSettingsMenuItemLabel, viewSettingsMenuItemSwitch);
        }
        // Reached only after a break, with id holding the first ID that had no matching view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
