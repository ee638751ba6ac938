/*
 * Wraps a row layout whose root is a single TextView, exposed both as the root and as text1. The
 * inflate overloads inflate the layout and pass the root to bind, which casts it and does no id
 * lookup.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowCategoryDropdownListBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text1;

    private RowCategoryDropdownListBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCategoryDropdownListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCategoryDropdownListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the TextView root itself comes back; when attachToParent is set, it is added
        // to parent afterward.
        View root = inflater.inflate(R.layout.row_category_dropdown_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCategoryDropdownListBinding bind(@NonNull View rootView) {
        // This explicit check makes a null root fail with the message rootView rather than
        // somewhere later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no lookup here because the root is the text view; a root of any other type
        // throws ClassCastException.
        TextView text1 = (TextView) rootView;

        return new RowCategoryDropdownListBinding((TextView) rootView, text1);
    }
}
