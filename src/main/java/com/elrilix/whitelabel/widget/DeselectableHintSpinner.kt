package com.elrilix.whitelabel.widget

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.annotation.RequiresApi

/**
 * A dropdown selector that allows the selection of null optionally by displaying a hint
 */
class DeselectableHintSpinner : Spinner {

    var viewModelSelectedItem: Int? = null

    /**
     * A flag to keep track of whether its appropriate to handle the
     * selections from the spinner. This is used because onItemSelectedListener was triggered
     * by the app state change as opposed to the user
     */
    var userHasInteracted: Boolean = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, mode: Int) : super(context, mode)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int
    ) : super(context, attrs, defStyleAttr, mode)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int, mode: Int)
            : super(context, attrs, defStyleAttr, defStyleRes, mode)

    @RequiresApi(Build.VERSION_CODES.M)
    constructor (
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
        mode: Int,
        popupTheme: Resources.Theme?
    ) : super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme)

    /**
     * sets the selection from the viewmodel
     */
    fun setViewModelSelection(position: Int) {
        viewModelSelectedItem = position
        userHasInteracted = false
        // Stored first so that a later non-user selection event restores this position.
        setSelection(position)
    }

    /**
     * marks the following selection as made by the user
     */
    override fun performClick(): Boolean {
        userHasInteracted = true
        return super.performClick()
    }

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                listener?.onNothingSelected(parent)
            }

            // Selections not preceded by performClick are treated as coming from app state and are
            // reverted.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (userHasInteracted) {
                    // Reset after each user selection, so only the selection right after a click
                    // is passed on.
                    userHasInteracted = false
                    viewModelSelectedItem = position
                    listener?.onItemSelected(parent, view, position, id)
                } else {
                    userHasInteracted = false
                    //set the selection back to the one from the view model, or to the hint
                    //when a selection was not made by the user.
                    setSelection(viewModelSelectedItem ?: (adapter as DeselectableHintArrayAdapter<*>).count)
                }
            }
        })
    }

    override fun setSelection(position: Int, animate: Boolean) {
        //the adapter will have one additional position that is used for hint.
        if (position == selectedItemPosition && userHasInteracted) {
            viewModelSelectedItem = null
            super.setSelection((adapter as DeselectableHintArrayAdapter<*>).count, animate)
        } else {
            super.setSelection(position, animate)
        }
    }

    override fun setSelection(position: Int) {
        if (position == selectedItemPosition && userHasInteracted) {
            viewModelSelectedItem = null
            super.setSelection((adapter as DeselectableHintArrayAdapter<*>).count)
        } else {
            super.setSelection(position)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w > 0) {
            // The popup is matched to the spinner's own width; a zero width is skipped so the
            // popup never collapses.
            dropDownWidth = w
        }
    }

}
