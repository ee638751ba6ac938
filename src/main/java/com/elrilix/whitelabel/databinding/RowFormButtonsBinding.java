/*
 * Binds a row of two buttons under a LinearLayout root. The inflate overloads inflate the layout
 * and call bind. bind looks up both buttons by id and throws a NullPointerException naming
 * whichever is absent first.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowFormButtonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnEmail;

    @NonNull
    public final Button btnFinished;

    private RowFormButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button btnEmail,
            @NonNull Button btnFinished) {
        this.rootView = rootView;
        this.btnEmail = btnEmail;
        this.btnFinished = btnFinished;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFormButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFormButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so the returned view is the row root. Parent, when
        // given, still supplies layout params.
        View root = inflater.inflate(R.layout.row_form_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFormButtonsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            // Both button ids are read from com.elrilix.completecare.R, not from the imported R.
            id = com.elrilix.completecare.R.id.btnEmail;
            Button btnEmail = rootView.findViewById(id);
            if (btnEmail == null) {
                break missingId;
            }
            id = com.elrilix.completecare.R.id.btnFinished;
            Button btnFinished = rootView.findViewById(id);
            if (btnFinished == null) {
                // Breaking here leaves id at the btnFinished id, so the message names that button.
                break missingId;
            }
            // This cast fails with ClassCastException if the root is not a LinearLayout.
            return new RowFormButtonsBinding((LinearLayout) rootView, btnEmail, btnFinished);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
