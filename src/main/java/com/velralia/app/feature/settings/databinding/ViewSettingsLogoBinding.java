/*
 * Wraps the view_settings_logo layout and exposes only its LinearLayout root, since no child is
 * looked up by ID. The inflate overloads inflate the layout detached, add it to the parent when
 * asked, and pass the root to bind, which checks it for null and casts it.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.feature.settings.R;

public final class ViewSettingsLogoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ViewSettingsLogoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingsLogoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSettingsLogoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at the addView call below, so the two
        // arguments must be given together.
        View root = inflater.inflate(R.layout.view_settings_logo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSettingsLogoBinding bind(@NonNull View rootView) {
        // Casting null would succeed and store a null root, so this check is what keeps getRoot
        // from ever returning null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout makes this cast throw ClassCastException.
        return new ViewSettingsLogoBinding((LinearLayout) rootView);
    }
}
