/*
 * Binds an item row made of a LinearLayout root holding a RelativeLayout and a text view, both
 * found by id. The inflate overloads inflate the layout and delegate to bind. bind returns the
 * holder, or throws a NullPointerException naming the first missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowCostCodeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemTv;

    /**
     * This inner container is found by id and is a different view from the LinearLayout returned
     * by getRoot.
     */
    @NonNull
    public final RelativeLayout rowItemRoot;

    private RowCostCodeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemTv,
            @NonNull RelativeLayout rowItemRoot) {
        this.rootView = rootView;
        this.itemTv = itemTv;
        this.rowItemRoot = rowItemRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCostCodeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCostCodeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the row root comes back instead of parent, and that root is
        // what bind searches.
        View root = inflater.inflate(R.layout.row_cost_code_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCostCodeItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.item_tv;
            TextView itemTv = rootView.findViewById(id);
            if (itemTv == null) {
                break missingId;
            }
            // This runs only after item_tv was found. If this lookup fails, id is
            // R.id.row_item_root and the message names it.
            id = R.id.row_item_root;
            RelativeLayout rowItemRoot = rootView.findViewById(id);
            if (rowItemRoot == null) {
                break missingId;
            }
            return new RowCostCodeItemBinding((LinearLayout) rootView, itemTv, rowItemRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
