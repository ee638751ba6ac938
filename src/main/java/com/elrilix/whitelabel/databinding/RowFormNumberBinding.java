/*
 * Gives typed access to a number-entry row from the row_form_number layout: a ClearableEditText, a
 * note ImageButton and a title. inflate builds the tree, attaches it if asked, and passes the root
 * to bind. bind can also be used on a root inflated elsewhere. It throws at the first of its three
 * lookups that fails, so a returned binding holds no null view.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.ClearableEditText;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormNumberBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final ClearableEditText editText;
    
    public final ImageButton noteButton;
    
    public final TextView tvTitle;
    
    private RowFormNumberBinding(TouchInterceptingLinearLayout rootView, ClearableEditText editText,
            ImageButton noteButton, TextView tvTitle) {
        this.rootView = rootView;
        
        this.editText = editText;
        
        this.noteButton = noteButton;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    public static RowFormNumberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * With attachToParent true, parent must not be null, or addView below throws a
     * NullPointerException. With it false, a non-null parent only supplies layout params.
     */
    public static RowFormNumberBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_form_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormNumberBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // Any null lookup breaks out of this labelled block to the throw below, so the return runs
        // only when all three views were found.
        missingId: {
            id = com.elrilix.completecare.R.id.editText;
            ClearableEditText editText = rootView.findViewById(id);
            if (editText == null) {
                break missingId;
            }
            
            id = R.id.noteButton;
            ImageButton noteButton = rootView.findViewById(id);
            if (noteButton == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            // The root itself is cast, not looked up, so a root of another type fails with
            // ClassCastException.
            return new RowFormNumberBinding((TouchInterceptingLinearLayout) rootView, editText,
                    noteButton, tvTitle);
        }
        // For example, if editText is found but noteButton is not, id holds the noteButton id, and
        // the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
