/*
 * Hosts a screen where the user draws a signature or sketch and types a name, and hands the result
 * back to the target controller. The name field writes into viewModel.name and suggests names from
 * viewModel.namesSet through AutocompleteAdapter, whose filter does case-insensitive prefix
 * matching. SignaturePad callbacks keep viewModel.signed current, and finish() reads that flag to
 * decide between an error dialog and saving. On a successful save the pad bitmap is written as a
 * JPEG to cameraFileFilename, the path and name go to the target cast to DrawCompleteListener, and
 * the controller pops itself.
 */
package com.elrilix.whitelabel.controller.draw

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jakewharton.rxbinding.widget.textChanges
import kotlinx.android.synthetic.main.controller_signature.view.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

open class DrawController<VM : DrawViewModel> : MediaPickingController<DrawViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    /**
     * The target receives the result in finish() and must implement DrawCompleteListener, or the
     * cast there throws.
     */
    constructor(viewModel: DrawViewModel, target: Controller? = null) : super(viewModel) {
        setTargetController(target)
    }

    override val layoutResId: Int = R.layout.controller_signature

    override val menuResId: Int = R.menu.cancel_done

    override fun onBindView(view: View) {
        super.onBindView(view)

        // The text is set before subscribing to textChanges, so the first emission written back to
        // viewModel.name is the stored name and not an empty field.
        view.etName.setText(viewModel.name.value)
        view.etName.textChanges().bindToLifecycle(this).map { it.toString() }
                .bindTo(viewModel.name)

        val context = view.context
        // namesSet must be non-null by the time the view is bound, or the !! throws here.
        val names: Set<String> = viewModel.namesSet!!
        val namesArray: List<String> = names.toList()
        val adapter = AutocompleteAdapter(
                context, R.layout.row_dropdown_list, namesArray
        )
        view.etName.setAdapter(adapter)
        // A picked suggestion hides the keyboard through the dropdown's parent view when there is
        // one, and otherwise through the text field itself.
        view.etName.setOnItemClickListener { parent, _, _, _ ->
            if (parent != null) {
                parent.hideKeyboardWithAppWindowToken()
            } else {
                view.etName?.hideKeyboardWithAppWindowToken()
            }
        }

        // Starting a new stroke or clearing resets signed to false, and only onSigned sets it back
        // to true, so a cleared pad fails the check in finish().
        view.signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                viewModel.signed = false
            }

            override fun onClear() {
                viewModel.signed = false
            }

            override fun onSigned() {
                viewModel.signed = true
            }
        })
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // On enter the screen stays in reverse landscape if it is already there and otherwise
        // locks to landscape; on exit the lock is released with UNSPECIFIED. This is set before
        // super runs the rest of the change.
        activity!!.requestedOrientation = if (changeType.isEnter && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        else if (changeType.isEnter)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        super.onChangeStarted(changeHandler, changeType)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.elrilix.completecare.R.id.cancel -> {
                router.popController(this)
                return true
            }
            com.elrilix.completecare.R.id.done -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun finish() {
        val view = view
        if (view != null) {
            view.hideKeyboardWithAppWindowToken()
        }

        val title = viewModel.title

        // For example, an unsigned pad with title "Sketch" shows "Please add sketch before
        // continuing." and nothing is saved.
        if (!viewModel.signed) {
            showErrorDialog(getErrorMessageForModelType(title))
        } else {

            // onFinish runs before the file is written, so it has already run even when saving
            // then fails and the screen stays open.
            viewModel.onFinish()
            // When createFileUri() returns null, nothing is written and the controller stays on
            // screen without a message.
            if (createFileUri() != null) {

                val file = File(cameraFileFilename)
                try {
                    val fOut = FileOutputStream(file)
                    // Written as JPEG at quality 70; a write or compress failure shows an error and
                    // keeps the screen open without reporting to the target.
                    val compressed = view!!.signaturePad.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut)
                    fOut.flush()
                    fOut.close()
                    if (!compressed) throw IOException("Image not written")
                } catch (e: IOException) {
                    showErrorDialog("Could not save the image. Please try again.")
                    return
                } catch (e: RuntimeException) {
                    showErrorDialog("Could not save the image. Please try again.")
                    return
                }

                // Only the exact title "Signature" reports a signature; any other title, null
                // included, is reported as a sketch.
                if (title == "Signature") {
                    (targetController as DrawCompleteListener).onSignatureComplete(file.absolutePath, viewModel.name.value)
                } else {
                    (targetController as DrawCompleteListener).onSketchComplete(file.absolutePath, viewModel.name.value)
                }
                router.popController(this)
            }
        }
    }

    /**
     * Maps "Signature" and "Sketch" to their own prompts, and every other title, null included, to
     * a generic prompt.
     */
    private fun getErrorMessageForModelType(title: String?): String {
        if (title == "Signature") {
            return "Please sign your name before continuing."
        } else if (title == "Sketch") {
            return "Please add sketch before continuing."
        }
        return "Please sign before continuing"
    }

    /**
     * Counts and items come from suggestions, not from the list passed to ArrayAdapter, so the
     * dropdown stays empty until the filter first publishes results.
     */
    inner class AutocompleteAdapter(
        context: Context,
        private val viewResourceId: Int,
        private val items: List<String>
    ) : ArrayAdapter<String>(context, viewResourceId, items) {

        private val itemsAll: MutableList<String> = ArrayList()
        private val suggestions: MutableList<String> = ArrayList()
        private var nameFilter: AutocompleteFilter? = null

        override fun getCount(): Int = suggestions.size

        override fun getItem(index: Int): String = suggestions[index]

        /**
         * A recycled convertView is reused and only a missing one is inflated. A position past the
         * end of suggestions shows an empty string.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater: LayoutInflater
            var view = convertView
            if (view == null) {
                inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(viewResourceId, null)
            }

            // get the single dropdown item
            val name: String = if (position < suggestions.size) suggestions[position] else ""

            val tvValue = view!!.findViewById<TextView>(R.id.value_tv)
            tvValue.text = name

            // set background color for every other row
            view.background = if (position % 2 == 0)
                ContextCompat.getDrawable(context, R.drawable.ic_selector_primary_dropdown)
            else
                ContextCompat.getDrawable(context, R.drawable.ic_selector_secondary_dropdown)
            return view
        }

        override fun getFilter(): Filter {
            return nameFilter as Filter
        }

        // Custom filter for names which returns the names starting with the String typed
        inner class AutocompleteFilter : Filter() {

            private val lock = Any()

            /**
             * Runs off the main thread. An empty or null constraint returns every name. Otherwise
             * both sides are lowercased with the default locale and compared by prefix, so "jo"
             * matches "John" and "JOAN" but not "Majo".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                if (constraint == null || constraint.isEmpty()) {
                    synchronized(lock) {
                        results.values = itemsAll
                        results.count = itemsAll.size
                    }
                } else {
                    val prefixString = constraint.toString().lowercase(Locale.getDefault())

                    val matchValues = itemsAll.filter { it.lowercase(Locale.getDefault()).startsWith(prefixString) }

                    results.values = matchValues
                    results.count = matchValues.size
                }

                return results
            }

            /**
             * Results with at least one match replace suggestions and are sorted ignoring case. A
             * zero count only invalidates the list, so suggestions keeps its previous entries.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count != 0) {
                    if (results.values != null) {
                        suggestions.clear()
                        @Suppress("UNCHECKED_CAST")
                        suggestions.addAll(results.values as ArrayList<String>)
                        suggestions.sortWith { s1, s2 -> s1.compareTo(s2, true) }
                    } else {
                        suggestions.clear()
                    }
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

        }

        /**
         * Runs after the property initializers above, so itemsAll holds a copy of items and
         * nameFilter is set before getFilter can cast it.
         */
        init {
            itemsAll.addAll(items)
            nameFilter = AutocompleteFilter()
        }

    }


    /**
     * The target controller implements this to receive the saved image path and the typed name.
     */
    interface DrawCompleteListener {
        fun onSignatureComplete(filename: String, name: String)
        fun onSketchComplete(filename: String, name: String)
    }
}
