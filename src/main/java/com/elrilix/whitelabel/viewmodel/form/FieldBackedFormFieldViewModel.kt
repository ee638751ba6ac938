/*
 * Wraps one form field for display and editing. It derives the view type and whether an answer is
 * required from the FormField, keeps the answer in currentValue, and reports whether that answer
 * is empty or valid. On construction it subscribes to currentValue, and the field type decides
 * which FormItemViewModelCallback calls follow a change: persisting the value at data.index,
 * refreshing the active group and set, or both plus a nested-option notice. The subscriptions end
 * when takeUntil emits.
 */
package com.elrilix.whitelabel.viewmodel.form

import android.util.Log
import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.FormFieldData
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel.ViewType
import com.elrilix.whitelabel.util.Variable
import rx.Observable

class FieldBackedFormFieldViewModel(data: FormFieldData,
                                    val formField: FormField,
                                    override val dataCallback: FormItemViewModelCallback,
                                    var reportField: ReportField?,
                                    takeUntil: Observable<Unit>,
                                    val initialValue: Any?,
                                    val currentValue: Variable<Any?> = Variable(initialValue),
                                    val title: String = formField.name,
                                    val options: List<FormFieldOption> = formField.options.sortedBy { it.order }) : NonHeaderFormFieldViewModel(data) {

	override val data = data
	// The !! throws if the field has no type, so every field must carry one.
	override val viewType = ViewType.fromFieldType(formField.type!!)
	// Paragraphs, image references and report titles are never required, whatever isRequired says.
	override val required = if (
	viewType == ViewType.PARAGRAPH ||
		viewType == ViewType.IMAGE_REFERENCE ||
		viewType == ViewType.REPORT_TITLE
	) {
		false
	} else {
		formField.isRequired
	}

	init {
		// Text-like, numeric, multiple-option and nested-option fields refresh the active group
		// and set on change. Of these, only nested options also persist the value.
		if (formField.type == FormFieldType.TEXT ||
			formField.type == FormFieldType.REPORT_TITLE ||
			formField.type == FormFieldType.NUMBER ||
			formField.type == FormFieldType.CURRENCY ||
			formField.type == FormFieldType.DIMENSION ||
			formField.type == FormFieldType.MASS ||
			formField.type == FormFieldType.TEMPERATURE ||
			formField.type == FormFieldType.MULTIPLE_OPTIONS ||
			formField.type == FormFieldType.NESTED_OPTIONS
		) {
			if (formField.type == FormFieldType.NESTED_OPTIONS) {
				// Nested options start from the option whose id matches the report's chosen
				// answer, not from initialValue. The value is null if there is no report or no
				// match.
				currentValue.value = options.find { it.id == reportField?.chosenAnswer }
				// distinctUntilChanged drops repeats and skip(1) drops the first emission, so only
				// later edits reach the callback. The filter lets a null through only once
				// reportField is set.
				currentValue.asObservable()
					.distinctUntilChanged()
					.skip(1)
					.filter { it != null || reportField != null }
					.takeUntil(takeUntil)
					.subscribe {
						dataCallback.persistValue(data.index)
						dataCallback.onNestedOptionSelected(formField.id)
						dataCallback.updateActiveGroupSet(data.groupId, data.setId)
					}
			} else {
				currentValue.asObservable()
					.distinctUntilChanged()
					.skip(1)
					.filter { it != null || reportField != null }
					.takeUntil(takeUntil)
					.subscribe {
						Log.d("FormViewModel", "updateActiveGroupSet")

						dataCallback.updateActiveGroupSet(data.groupId, data.setId)
					}
			}
		} else if (formField.type == FormFieldType.OPTIONS &&
			formField.isInGroup) {
			// Single-choice options only persist the value. The grouped and ungrouped branches
			// differ only in their log text.
			currentValue.asObservable()
				.distinctUntilChanged()
				.skip(1)
				.filter { it != null || reportField != null }
				.takeUntil(takeUntil)
				.subscribe {
					Log.d("FormViewModel", "grouped options dataCallback.persistValue FieldBackedFormFieldViewModel")
					dataCallback.persistValue(data.index)
				}
		} else if (formField.type == FormFieldType.OPTIONS) {
			currentValue.asObservable()
				.distinctUntilChanged()
				.skip(1)
				.filter { it != null || reportField != null }
				.takeUntil(takeUntil)
				.subscribe {
					Log.d("FormViewModel", "dataCallback.persistValue FieldBackedFormFieldViewModel options")

					dataCallback.persistValue(data.index)
				}
		} else {
			// All remaining types, such as dates, photos and addresses, persist each later change.
			currentValue.asObservable()
				.distinctUntilChanged()
				// An address also skips the value linkMapsSnapshots sets once the form opens.
				.skip(if (formField.type == FormFieldType.ADDRESS) 2 else 1)
				.filter { it != null || reportField != null }
				.takeUntil(takeUntil)
				.subscribe {
					Log.d("FormViewModel", "dataCallback.persistValue FieldBackedFormFieldViewModel")
					dataCallback.persistValue(data.index)
				}
		}
	}

	// Returns "" for a null value, and for an empty list when the field shows multiple options,
	// signatures, sketches, photos or file attachments. A multiple-options value must be a list,
	// or the cast throws.
	fun displayValue(): CharSequence {
		val value = currentValue.value
		return if (value !== null && (viewType != ViewType.MULTIPLE_OPTIONS ||
				(value as List<*>).isNotEmpty())
			&& (viewType != ViewType.SIGNATURES ||
				value !is List<*> ||
				value.isNotEmpty())
			&& (viewType != ViewType.SKETCHES ||
				value !is List<*> ||
				value.isNotEmpty())
			&& (viewType != ViewType.PHOTOS ||
				value !is List<*> ||
				value.isNotEmpty())
			&& (viewType != ViewType.FILE_ATTACHMENTS ||
				value !is List<*> ||
				value.isNotEmpty())
		) {
			// A CharSequence is returned as is; any other value uses toString.
			value as? CharSequence ?: value.toString()
		} else {
			""
		}
	}

	override fun isValidCurrentValue(): Boolean {
		// For example, a required photos field holding an empty list shows "" and so is invalid;
		// an optional field is always valid.
		return !required || displayValue().isNotEmpty()
	}

	override fun isEmpty(): Boolean {
		return when (formField.type) {
			FormFieldType.TEXT,
			FormFieldType.DATE,
			FormFieldType.TIME,
			FormFieldType.CURRENCY,
			FormFieldType.DIMENSION,
			FormFieldType.MASS,
			FormFieldType.TEMPERATURE,
			FormFieldType.NUMBER,
			FormFieldType.REPORT_TITLE,
			FormFieldType.RADIO_BUTTON -> currentValue.value as String? == null || (currentValue.value as String).isBlank()
			FormFieldType.PHOTOS -> {
				val list = (currentValue.value as? List<*>) ?: return true
				Log.d("FormViewModel", "PHOTOS isEmpty ${list}")
				list.isEmpty()
			}
			FormFieldType.FILE_ATTACHMENTS -> {
				val list = (currentValue.value as? List<*>) ?: return true
				list.isEmpty()
			}
			FormFieldType.SIGNATURES -> {
				val list = (currentValue.value as? List<*>) ?: return true
				Log.d("FormViewModel", "SIGNATURES isEmpty $list")

				list.isEmpty()
			}
			FormFieldType.SKETCHES -> {
				val list = (currentValue.value as? List<*>) ?: return true
				Log.d("FormViewModel", "SKETCHES isEmpty $list")

				list.isEmpty()
			}
			FormFieldType.OPTIONS,
			FormFieldType.NESTED_OPTIONS -> when (currentValue.value) {
				null -> true
				is FormFieldOption -> (currentValue.value as? FormFieldOption)?.name?.isEmpty() ?: true
				else -> {
					val value = currentValue.value as String?
					value == null || value.isEmpty()
				}
			}
			FormFieldType.MULTIPLE_OPTIONS -> {
				val list = (currentValue.value as? List<ReportField2MultiAnswer>) ?: return true

				// The field is empty when every answer is marked deleted, so two answers that are
				// both deleted count as empty.
				list.all { it.isDeleted }
			}
			FormFieldType.ADDRESS ->
				(currentValue.value as MapSnapshot?)?.address?.isEmpty() ?: true
			// Display-only types always count as empty. Types not listed here count as filled.
			FormFieldType.PARAGRAPH -> true
			FormFieldType.IMAGE_REFERENCE -> true
			else -> false
		}
	}

	override fun isFillable(): Boolean {
		return when (formField.type) {
			// Display-only and structural types take no answer.
			FormFieldType.PARAGRAPH,
			FormFieldType.IMAGE_REFERENCE,
			FormFieldType.QUESTION_GROUP,
			FormFieldType.HEADER,
			FormFieldType.DIVIDER -> false
			else -> true
		}
	}

	fun useItalic(): Boolean = data.isInsideGroup

	private fun getOptionBy(id: Long?): FormFieldOption? {
		// A null id matches nothing, even an option whose id is null.
		return options.find { id != null && it.id == id }
	}
}
