/*
 * Gives typed access to the views of the row_form_file_attachment layout: an add button, a
 * FileAttachmentRecyclerView and a title. Both inflate methods build the view tree from that
 * layout, attach it to the parent if asked, and pass the root to bind. bind can also be called on
 * a root that was inflated elsewhere. It finds each child by id and throws at the first one
 * missing, so a returned binding holds no null view.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.FileAttachmentRecyclerView;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormFileAttachmentBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final Button btnAdd;
    
    public final FileAttachmentRecyclerView container;
    
    public final TextView tvTitle;
    
    private RowFormFileAttachmentBinding(TouchInterceptingLinearLayout rootView, Button btnAdd,
            FileAttachmentRecyclerView container, TextView tvTitle) {
        this.rootView = rootView;
        
        this.btnAdd = btnAdd;
        
        this.container = container;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    public static RowFormFileAttachmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormFileAttachmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach here. A non-null parent only supplies layout
        // params, and attaching, if asked for, is done by addView just below.
        View root = inflater.inflate(R.layout.row_form_file_attachment, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormFileAttachmentBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.btnAdd;
            Button btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }
            
            id = com.google.android.material.R.id.container;
            FileAttachmentRecyclerView container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            return new RowFormFileAttachmentBinding((TouchInterceptingLinearLayout) rootView, btnAdd,
                    container, tvTitle);
        }
        // id still holds the lookup that failed. For example, if btnAdd is found but the container
        // lookup returns null, the message names the container id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
