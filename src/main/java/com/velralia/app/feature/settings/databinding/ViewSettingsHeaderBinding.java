/*
 * Wraps the view_settings_header layout, whose FrameLayout root holds a single TextView found by
 * the ID textView. Both inflate overloads inflate the layout detached, add it to the parent only
 * when asked, and then call bind. bind finds the text view and builds the binding, or throws
 * naming the missing ID.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewSettingsHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView textView;

    private ViewSettingsHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only shapes the root's layout params here; attaching happens on
        // the next line, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.view_settings_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSettingsHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ID is the generic name textView, so the lookup searches the root's descendants
            // for a view carrying that exact ID.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new ViewSettingsHeaderBinding((FrameLayout) rootView, textView);
        }
        // Reached only through the break, with id still naming the text view's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
