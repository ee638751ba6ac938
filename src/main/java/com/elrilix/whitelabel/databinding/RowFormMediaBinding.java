/*
 * Gives typed access to a media row from the row_form_media layout: an add button, a
 * MultiImageContainerRecycled, a note ImageButton and a title. inflate builds the tree, attaches
 * it if asked, and hands the root to bind. bind can also be called on any already inflated root
 * with the same children. Its four lookups run in a fixed order, and the first null one ends
 * binding with an exception, so no field of a returned binding is null.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormMediaBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final Button btnAdd;
    
    public final MultiImageContainerRecycled container;
    
    public final ImageButton noteButton;
    
    public final TextView tvTitle;
    
    /**
     * Private, so that instances come only from bind, after every view has been checked for null.
     */
    private RowFormMediaBinding(TouchInterceptingLinearLayout rootView, Button btnAdd,
            MultiImageContainerRecycled container, ImageButton noteButton, TextView tvTitle) {
        this.rootView = rootView;
        
        this.btnAdd = btnAdd;
        
        this.container = container;
        
        this.noteButton = noteButton;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    public static RowFormMediaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormMediaBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent only supplies layout params here. The inflater never attaches, and
        // addView below does so only when attachToParent is true.
        View root = inflater.inflate(R.layout.row_form_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormMediaBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.btnAdd;
            Button btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }
            
            id = com.google.android.material.R.id.container;
            MultiImageContainerRecycled container = rootView.findViewById(id);
            if (container == null) {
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
            
            // The root itself is cast rather than looked up, so a root of any other type fails
            // with ClassCastException.
            return new RowFormMediaBinding((TouchInterceptingLinearLayout) rootView, btnAdd,
                    container, noteButton, tvTitle);
        }
        // For example, if btnAdd and container are found but noteButton is not, id holds the
        // noteButton id, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
