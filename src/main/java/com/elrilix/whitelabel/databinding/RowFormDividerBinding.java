/*
 * Binds a row whose root is a TouchInterceptingLinearLayout containing one LinearLayout found by
 * id. Inflation passes the root to bind, which does a single lookup and needs no labeled block.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormDividerBinding implements ViewBinding {
    @NonNull
    private final TouchInterceptingLinearLayout rootView;

    @NonNull
    public final LinearLayout twoBottomLinesDivider;

    private RowFormDividerBinding(@NonNull TouchInterceptingLinearLayout rootView,
            @NonNull LinearLayout twoBottomLinesDivider) {
        this.rootView = rootView;
        this.twoBottomLinesDivider = twoBottomLinesDivider;
    }

    @Override
    @NonNull
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFormDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFormDividerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false means bind receives the row root itself rather than parent.
        View root = inflater.inflate(R.layout.row_form_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFormDividerBinding bind(@NonNull View rootView) {
        int id = R.id.two_bottom_lines_divider;
        // The explicit cast throws ClassCastException if the view with this id is not a
        // LinearLayout.
        LinearLayout twoBottomLinesDivider = (LinearLayout) rootView.findViewById(id);
        // There is only one lookup, so this error always names two_bottom_lines_divider.
        if (twoBottomLinesDivider == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a TouchInterceptingLinearLayout, or this cast throws
        // ClassCastException.
        return new RowFormDividerBinding((TouchInterceptingLinearLayout) rootView,
                twoBottomLinesDivider);
    }
}
