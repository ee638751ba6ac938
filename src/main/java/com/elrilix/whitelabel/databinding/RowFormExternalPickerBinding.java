/*
 * Binds a row holding a Button, two ImageButtons, a LinearLayout, an ImageView and two TextViews
 * inside a TouchInterceptingLinearLayout root. Both inflate overloads inflate the layout detached
 * and hand the root to bind, adding it to parent only when asked. bind searches for the seven
 * children in field order and stops at the first missing one. It then throws a
 * NullPointerException carrying that view's resource name. The holder is built only when all seven
 * are present.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormExternalPickerBinding implements ViewBinding {
    @NonNull
    private final TouchInterceptingLinearLayout rootView;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final ImageButton btnClear;

    /**
     * This container is found by id and is a different view from the root returned by getRoot.
     */
    @NonNull
    public final LinearLayout containerValue;

    @NonNull
    public final ImageView mapSnapshotView;

    @NonNull
    public final ImageButton noteButton;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView tvTitle;

    private RowFormExternalPickerBinding(@NonNull TouchInterceptingLinearLayout rootView,
            @NonNull Button btnAdd, @NonNull ImageButton btnClear,
            @NonNull LinearLayout containerValue, @NonNull ImageView mapSnapshotView,
            @NonNull ImageButton noteButton, @NonNull TextView textView,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnClear = btnClear;
        this.containerValue = containerValue;
        this.mapSnapshotView = mapSnapshotView;
        this.noteButton = noteButton;
        this.textView = textView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFormExternalPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFormExternalPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the returned view stays the row root instead of parent, which is what bind
        // needs.
        View root = inflater.inflate(R.layout.row_form_external_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFormExternalPickerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btnAdd;
            Button btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }
            // Ids in this method alternate between the imported R and com.elrilix.completecare.R;
            // btnClear, textView and tvTitle use the latter.
            id = com.elrilix.completecare.R.id.btnClear;
            ImageButton btnClear = rootView.findViewById(id);
            if (btnClear == null) {
                break missingId;
            }
            id = R.id.containerValue;
            LinearLayout containerValue = rootView.findViewById(id);
            if (containerValue == null) {
                break missingId;
            }
            id = R.id.mapSnapshotView;
            ImageView mapSnapshotView = rootView.findViewById(id);
            if (mapSnapshotView == null) {
                break missingId;
            }
            id = R.id.noteButton;
            ImageButton noteButton = rootView.findViewById(id);
            if (noteButton == null) {
                // For example, if the first four views are found but noteButton is missing, id is
                // R.id.noteButton here, and textView and tvTitle are never searched.
                break missingId;
            }
            id = com.elrilix.completecare.R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the root is not a
            // TouchInterceptingLinearLayout.
            return new RowFormExternalPickerBinding((TouchInterceptingLinearLayout) rootView,
                    btnAdd, btnClear, containerValue, mapSnapshotView, noteButton, textView, tvTitle);
        }
        // getResourceName turns the saved id into a package:type/entry string, such as one ending
        // in id/noteButton for the case above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
