/*
 * A ConstraintLayout dialog for recording a timesheet activity: the user picks a project and a
 * cost code from two drop-down lists with search fields, types hours and minutes, and posts the
 * entry through ActivityViewModel. setData must run first, because it fills the lateinit view
 * model and controller that every other method reads. Data flows both ways: typed search text is
 * pushed into the view model's search properties, and the view model's project, cost code, time
 * and post-result values are observed back into the widgets. Most of these subscriptions end with
 * the controller's lifecycle, and the outcome is reported to the caller through
 * ResultClickListener.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.bindView

import com.bluelinelabs.conductor.rxlifecycle.ControllerEvent
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.RangeInputFilter
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.model.ActivityToShow
import com.elrilix.whitelabel.model.CostCode
import com.elrilix.whitelabel.model.CostCodeProject
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.timesheet.ActivityViewModel
import com.elrilix.whitelabel.widget.ClearableAutoEditText
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.RxTextView

import rx.Observable

class ActivityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var projectListAdapter: ProjectRxDiffRecyclerViewAdapter? = null
    private var costCodeListAdapter: CostCodeRxDiffRecyclerViewAdapter? = null
    /**
     * Set only by setData; touching it earlier throws UninitializedPropertyAccessException, which
     * includes toggleSaveBtn firing from a text watcher.
     */
    private lateinit var viewModel: ActivityViewModel
    private lateinit var rootController: TimeSheetController

    /**
     * The order matters: both fields are assigned before any binding reads them, and
     * viewModel.onAttach runs last, after every subscription and adapter exists.
     */
    fun setData(
        viewModel: ActivityViewModel,
        rootController: TimeSheetController,
        resultClickListener: ResultClickListener
    ) {
        this.viewModel = viewModel
        this.rootController = rootController
        initViews(resultClickListener)
        onBindProjectChooserView()
        onBindCostCodeChooserView()
        viewModel.onAttach()
    }

    private fun initViews(resultClickListener: ResultClickListener) {
        val hoursEdt = findViewById<EditText>(R.id.hoursEdt)
        val minutesEdt = findViewById<EditText>(R.id.minutesEdt)
        val saveBtn = findViewById<Button>(R.id.saveBtn)
        val closeBtn = findViewById<ImageView>(R.id.closeBtn)

        // View.findViewById also matches the view it is called on, so this can return this layout
        // itself when its id is dialog_activity.
        findViewById<ActivityView>(R.id.dialog_activity).isFocusable = true

        // LengthFilter(2) caps each field at two characters, so the toInt calls in the save
        // handler never see more than two digits. Setting the filters before clearing means old
        // text is dropped rather than re-filtered.
        val hoursFilters = arrayOf<InputFilter>(RangeInputFilter(0, 99), InputFilter.LengthFilter(2))
        hoursEdt.filters = hoursFilters
        hoursEdt.text.clear()
        val minutesFilters = arrayOf<InputFilter>(RangeInputFilter(0, 59), InputFilter.LengthFilter(2))
        minutesEdt.filters = minutesFilters
        minutesEdt.text.clear()

        // Both watchers only re-run toggleSaveBtn; the time text itself never decides whether
        // saving is allowed.
        hoursEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                toggleSaveBtn()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })

        minutesEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                toggleSaveBtn()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })

        saveBtn.setOnClickListener {
            // An empty field counts as zero, e.g. hours "" and minutes "30" give
            // saveEnteredTimeData(0, 30).
            val hrs = if (hoursEdt.text.isNotEmpty()) hoursEdt.text.toString().toInt() else 0
            val min = if (minutesEdt.text.isNotEmpty()) minutesEdt.text.toString().toInt() else 0
            viewModel.saveEnteredTimeData(hrs, min)

            // Disabled before posting and re-enabled only when isPostResultSuccess emits a
            // non-null value, so a second tap cannot post again while the first result is pending.
            saveBtn.isEnabled = false
            viewModel.postActivity()
            hideKeyboardWithAppWindowToken()
        }

        closeBtn.setOnClickListener {
            hideKeyboardWithAppWindowToken()
            resultClickListener.onCancel()
        }

        // A non-null value from the view model overwrites the field; setText fires the watcher
        // above, which re-runs toggleSaveBtn. Null leaves the typed text as it is. The
        // subscription ends at DESTROY_VIEW.
        viewModel.hours.asObservable().compose(rootController.bindUntilEvent<Int?>(ControllerEvent.DESTROY_VIEW)).subscribe {
            if(it != null){
                hoursEdt.setText(it.toString())
            }
        }

        viewModel.minutes.asObservable().compose(rootController.bindUntilEvent<Int?>(ControllerEvent.DESTROY_VIEW)).subscribe {
            if(it != null){
                minutesEdt.setText(it.toString())
            }
        }

        // Null means no result yet and is ignored. true hands viewModel.activityToShow to onSave,
        // and false routes to onCancel; the save button is re-enabled in both cases.
        viewModel.isPostResultSuccess.asObservable().compose(rootController.bindUntilEvent<Boolean?>(ControllerEvent.DESTROY_VIEW)).subscribe {
            if(it != null){
                saveBtn.isEnabled = true
                if(it){
                    resultClickListener.onSave(viewModel.activityToShow)
                }else{
                    resultClickListener.onCancel()
                }
            }
        }
    }

    /**
     * Enabled only when both a project and a cost code are selected, e.g. project set but cost
     * code null gives disabled and the border colour. The background is repainted each time, so
     * colour and state stay in step.
     */
    private fun toggleSaveBtn() {
        val saveBtn = findViewById<Button>(R.id.saveBtn)
        saveBtn.isEnabled = viewModel.costCodeProject.value != null && viewModel.costCode.value != null
        if(saveBtn.isEnabled) {
            saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
        } else {
            saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
        }
    }

    private fun setProject(costCodeProject: CostCodeProject) {
        viewModel.costCodeProject.value = costCodeProject
    }

    private fun onBindProjectChooserView() {
        val editText = findViewById<ClearableAutoEditText>(R.id.projectChooserEditText)
        // Each text change in the search field becomes a String and is bound into
        // costCodeProjectSearch; under backpressure, updates are dropped rather than buffered.
        RxTextView.textChanges(editText).map { it.toString() }.bindToLifecycle(rootController).onBackpressureDrop()
            .bindTo(viewModel.costCodeProjectSearch)

        val projectChooser = findViewById<RecyclerView>(R.id.projectChooserRecycleView)
        val projectDropDownArrow = findViewById<ImageView>(R.id.projectChooserDropdownArrow)
        val projectText = findViewById<TextView>(R.id.projectChooserText)
        val projectChooserLayout = findViewById<RelativeLayout>(R.id.projectChooser)
        projectChooserLayout
            .clicks()
            .bindToLifecycle(rootController)
            .onBackpressureDrop()
            .subscribe {
                // The flag is true when the list is showing at the moment of the tap. All three
                // animation helpers get the same flag, and only in that case is the keyboard
                // hidden from the search field.
                val animateDescription = projectChooser.visibility == View.VISIBLE

                animateViewToView(projectText, editText, animateDescription)
                animateDropDown(projectChooser, animateDescription)
                animateDropDownArrow(projectDropDownArrow, animateDescription)
                if (animateDescription) {
                    editText.hideKeyboardWithAppWindowToken()
                }
            }


        // Any project change re-checks the save button and shows the project's toString, or blank
        // text for null.
        viewModel.costCodeProject.asObservable().bindToLifecycle(rootController).onBackpressureDrop().subscribe {
            toggleSaveBtn()
            if(it != null){
                projectText.text = it.toString()
            }else{
                projectText.text = ""
            }
        }

        // Rows come from costCodeProjectList and are built by getItemViewHolder. The lifecycle
        // transformer comes from the controller.
        projectListAdapter =
                ProjectRxDiffRecyclerViewAdapter(viewModel.costCodeProjectList.asObservable(),
                    rootController.bindToLifecycle(), { item -> getItemViewHolder(item) })

        projectListAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(rootController).onBackpressureDrop()
            .subscribe {
            // Rows alternate by position parity: 0, 2, 4 use the primary background and 1, 3, 5
            // the secondary.
            it.viewHolder.itemView.setBackgroundColor(
                getColor(
                    if (it.position % 2
                        == 0
                    ) R.color.primaryListBackground else R.color.secondaryListBackground
                )
            )
            // After a row is chosen, a programmatic click on the chooser header runs the toggle
            // subscriber above; since the list is visible then, the flag is true.
            bindProjectViewHolder(it.viewHolder, it.data, object : ClickListener {
                override fun onClick() {
                    findViewById<RelativeLayout>(R.id.projectChooser).performClick()
                }
            })
        }

        // The adapter was assigned just above, so this block always runs.
        projectListAdapter?.apply {
            projectChooser.setHasFixedSize(true)
            projectChooser.layoutManager = LinearLayoutManager(projectChooser.context)
            projectChooser.adapter = projectListAdapter
        }
    }

    private fun bindProjectViewHolder(
        viewHolder: ItemViewHolder, data: CostCodeProject,
        clickListener: ClickListener
    ) {
        viewHolder.name.text = data.toString()
        viewHolder.rootView
            .clicks()
            .subscribe {
                // The cost code is cleared before the project is set, so a code chosen under the
                // old project does not carry over. Both updates re-run toggleSaveBtn, which leaves
                // saving disabled until a new code is picked.
                setCostCode(null)
                setProject(data)
                clickListener.onClick()
            }
    }

    private fun setCostCode(costCode: CostCode?) {
        viewModel.costCode.value = costCode
    }

    /**
     * Works like onBindProjectChooserView, but for cost codes, using costCodeSearch and
     * costCodeList. Choosing a code leaves the project unchanged.
     */
    private fun onBindCostCodeChooserView() {
        val editText = findViewById<ClearableAutoEditText>(R.id.costCodeChooserEditText)
        RxTextView.textChanges(editText).map { it.toString() }.bindToLifecycle(rootController).onBackpressureDrop()
            .bindTo(viewModel.costCodeSearch)

        val costCodeChooser = findViewById<RecyclerView>(R.id.costCodeChooserRecycleView)
        val costCodeText = findViewById<TextView>(R.id.costCodeChooserText)
        val costCodeDropDownArrow = findViewById<ImageView>(R.id.costCodeChooserDropdownArrow)
        val costCodeChooserLayout = findViewById<RelativeLayout>(R.id.costCodeChooser)
        costCodeChooserLayout
            .clicks()
            .bindToLifecycle(rootController)
            .onBackpressureDrop()
            .subscribe {
                val animateDescription = costCodeChooser.visibility == View.VISIBLE

                animateViewToView(costCodeText, editText, animateDescription)
                animateDropDown(costCodeChooser, animateDescription)
                animateDropDownArrow(costCodeDropDownArrow, animateDescription)
                if (animateDescription) {
                    editText.hideKeyboardWithAppWindowToken()
                }
            }


        viewModel.costCode.asObservable().bindToLifecycle(rootController).onBackpressureDrop().subscribe {
            toggleSaveBtn()
            if(it != null){
                costCodeText.text = it.toString()
            }else{
                costCodeText.text = ""
            }
        }

        costCodeListAdapter =
                CostCodeRxDiffRecyclerViewAdapter(viewModel.costCodeList.asObservable(),
                    rootController.bindToLifecycle(), { item -> getItemViewHolder(item) })

        costCodeListAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(rootController).onBackpressureDrop()
            .subscribe {
            it.viewHolder.itemView.setBackgroundColor(
                getColor(
                    if (it.position % 2
                        == 0
                    ) R.color.primaryListBackground else R.color.secondaryListBackground
                )
            )
            bindCostCodeViewHolder(it.viewHolder, it.data, object : ClickListener {
                override fun onClick() {
                    findViewById<RelativeLayout>(R.id.costCodeChooser).performClick()
                }
            })
        }

        costCodeListAdapter?.apply {
            costCodeChooser.setHasFixedSize(true)
            costCodeChooser.layoutManager = LinearLayoutManager(costCodeChooser.context)
            costCodeChooser.adapter = costCodeListAdapter
        }
    }

    /**
     * Here a row click sets only the cost code, then collapses the list through the header click.
     */
    private fun bindCostCodeViewHolder(
        viewHolder: ItemViewHolder, data: CostCode,
        clickListener: ClickListener
    ) {
        viewHolder.name.text = data.toString()
        viewHolder.rootView
            .clicks()
            .subscribe {
                setCostCode(data)
                clickListener.onClick()
            }
    }

    /**
     * Both adapters share this factory and the same row layout. attachToRoot is false because
     * RecyclerView adds each row to the parent itself.
     */
    private fun getItemViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.row_cost_code_item,
                parent, false
            )
        return ItemViewHolder(view)
    }

    private interface ClickListener {
        fun onClick()
    }

    /**
     * bindView resolves the row root and its label from the inflated view by id. Both lists use
     * this one holder type.
     */
    class ItemViewHolder(view: View) : RxViewHolder(view) {
        val rootView: View by bindView(R.id.row_item_root)
        val name: TextView by bindView(R.id.item_tv)
    }

    /**
     * Fixes the generic types of RxRecyclerViewAdapter to CostCode rows with ItemViewHolder. The
     * data list, lifecycle transformer and row factory are passed through unchanged.
     */
    open class CostCodeRxDiffRecyclerViewAdapter(
            data: Observable<List<CostCode>>,
            lifecycleTransformer: Observable.Transformer<List<CostCode>, List<CostCode>>,
            viewHolderFactory: (ViewGroup) -> ItemViewHolder) :
            RxRecyclerViewAdapter<ItemViewHolder, CostCode>(data, lifecycleTransformer, viewHolderFactory)

    /**
     * Declared inner, unlike the cost code adapter, so each instance holds a reference to its
     * enclosing ActivityView.
     */
    inner class ProjectRxDiffRecyclerViewAdapter(
            data: Observable<List<CostCodeProject>>,
            lifecycleTransformer: Observable.Transformer<List<CostCodeProject>, List<CostCodeProject>>,
            viewHolderFactory: (ViewGroup) -> ItemViewHolder) :
            RxRecyclerViewAdapter<ItemViewHolder, CostCodeProject>(data, lifecycleTransformer, viewHolderFactory)

    /**
     * onSave receives viewModel.activityToShow after a successful post. onCancel is called both
     * from the close button and when a post fails.
     */
    interface ResultClickListener {
        fun onSave(activityToShow: ActivityToShow)
        fun onCancel()
    }

}
