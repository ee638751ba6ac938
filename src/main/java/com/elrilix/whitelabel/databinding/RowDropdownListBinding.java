/*
 * Wraps a row layout whose root is a lone TextView, exposed both as the root and as valueTv.
 * Inflation hands the root to bind, which casts it instead of searching by id.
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

public final class RowDropdownListBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView valueTv;

    private RowDropdownListBinding(@NonNull TextView rootView, @NonNull TextView valueTv) {
        this.rootView = rootView;
        this.valueTv = valueTv;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDropdownListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDropdownListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the TextView itself comes back rather than parent, and that is the view bind
        // casts.
        View root = inflater.inflate(R.layout.row_dropdown_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDropdownListBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This cast throws ClassCastException if the layout root is any other view type.
        TextView valueTv = (TextView) rootView;

        return new RowDropdownListBinding((TextView) rootView, valueTv);
    }
}
