/*
 * Holds typed references to the views of the view_row_select_locale layout: a radio button, the
 * frame around it, and title and subtitle text views under a ConstraintLayout root. Callers either
 * inflate the layout through an inflate overload, and every overload ends in bind, or pass an
 * already inflated view straight to bind. bind looks up the four children by ID in a fixed order
 * and builds the binding only when all of them are found. Otherwise it throws, naming the first ID
 * it could not find. The fields are final, so a binding keeps pointing at the same views for as
 * long as it is held.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewRowSelectLocaleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RadioButton viewRowSelectLocaleCheckbox;

    @NonNull
    public final FrameLayout viewRowSelectLocaleCheckboxContainer;

    @NonNull
    public final TextView viewRowSelectLocaleTextSubtitle;

    @NonNull
    public final TextView viewRowSelectLocaleTextTitle;

    private ViewRowSelectLocaleBinding(@NonNull ConstraintLayout rootView,
            @NonNull RadioButton viewRowSelectLocaleCheckbox,
            @NonNull FrameLayout viewRowSelectLocaleCheckboxContainer,
            @NonNull TextView viewRowSelectLocaleTextSubtitle,
            @NonNull TextView viewRowSelectLocaleTextTitle) {
        this.rootView = rootView;
        this.viewRowSelectLocaleCheckbox = viewRowSelectLocaleCheckbox;
        this.viewRowSelectLocaleCheckboxContainer = viewRowSelectLocaleCheckboxContainer;
        this.viewRowSelectLocaleTextSubtitle = viewRowSelectLocaleTextSubtitle;
        this.viewRowSelectLocaleTextTitle = viewRowSelectLocaleTextTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowSelectLocaleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left detached for
        // the caller to add.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowSelectLocaleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets a non-null parent supply layout params without
        // adding the view. Attaching is then done by hand, so a caller passing true must also pass
        // a non-null parent, or addView fails.
        View root = inflater.inflate(R.layout.view_row_select_locale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowSelectLocaleBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the ID whose
        // lookup failed, which the error message then reports.
        int id;
        missingId: {
            id = R.id.view_row_select_locale_checkbox;
            // findChildViewById searches rootView's descendants and returns null when none has the
            // ID. For example, if the radio button is found but the container is not, the break
            // leaves id set to the container's ID.
            RadioButton viewRowSelectLocaleCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (viewRowSelectLocaleCheckbox == null) {
                break missingId;
            }

            id = R.id.view_row_select_locale_checkbox_container;
            FrameLayout viewRowSelectLocaleCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewRowSelectLocaleCheckboxContainer == null) {
                break missingId;
            }

            id = R.id.view_row_select_locale_text_subtitle;
            TextView viewRowSelectLocaleTextSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (viewRowSelectLocaleTextSubtitle == null) {
                break missingId;
            }

            id = R.id.view_row_select_locale_text_title;
            TextView viewRowSelectLocaleTextTitle = ViewBindings.findChildViewById(rootView, id);
            if (viewRowSelectLocaleTextTitle == null) {
                break missingId;
            }

            // The cast requires the bound view to be a ConstraintLayout; any other root makes bind
            // throw ClassCastException even when all four children were found.
            return new ViewRowSelectLocaleBinding((ConstraintLayout) rootView,
                    viewRowSelectLocaleCheckbox, viewRowSelectLocaleCheckboxContainer,
                    viewRowSelectLocaleTextSubtitle, viewRowSelectLocaleTextTitle);
        }
        // getResourceName turns the numeric ID into its resource name, so the exception says which
        // view is missing instead of printing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
