/*
 * Describes what each form field view model must expose: its field data, whether it is required,
 * its view type, a callback, and checks for emptiness, fillability and a valid current value.
 * ViewType pairs each display kind with an integer typeIndex. fromFieldType maps a model field
 * type to a ViewType, and fromTypeIndex turns a stored integer back into the enum.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormFieldData
import com.elrilix.whitelabel.model.FormFieldType

interface FormFieldViewModel {
    var isHeader: Boolean
    val data: FormFieldData
    val required: Boolean
    val viewType: ViewType
    val dataCallback: FormItemViewModelCallback

    fun isEmpty(): Boolean
    fun isFillable(): Boolean
    fun isValidCurrentValue(): Boolean

    /**
     * Each typeIndex is distinct, and 13 is skipped. fromTypeIndex returns the first constant
     * whose index matches, so a duplicated index would hide the later constant.
     */
    enum class ViewType(val typeIndex: Int) {
        HEADER(1),
        TEXT(2),
        DATE(3),
        TIME(4),
        PHOTOS(5),
        SIGNATURES(6),
        ADDRESS(7),
        OPTIONS(8),
        /**
         * fromFieldType has no branch that yields COMPLETE_BUTTONS, so this kind is reached only
         * by index or by direct reference.
         */
        COMPLETE_BUTTONS(9),
        QUESTION_GROUP(10),
        PARAGRAPH(11),
        REPORT_TITLE(12),
        NUMBER(14),
        CURRENCY(15),
        MULTIPLE_OPTIONS(16),
        RADIO_BUTTON(17),
        IMAGE_REFERENCE(18),
        SKETCHES(19),
        NESTED_OPTIONS(20),
        DIVIDER(21),
        FILE_ATTACHMENTS(22),
        DIMENSION(23),
        MASS(24),
        TEMPERATURE(25);


        companion object {
            /**
             * The when has no else, so a new FormFieldType constant stops this from compiling
             * until it gets its own branch here.
             */
            fun fromFieldType(type: FormFieldType): ViewType = when(type) {
                FormFieldType.HEADER -> HEADER
                FormFieldType.TEXT -> TEXT
                FormFieldType.DATE -> DATE
                FormFieldType.TIME -> TIME
                FormFieldType.PHOTOS -> PHOTOS
                FormFieldType.SIGNATURES -> SIGNATURES
                FormFieldType.ADDRESS -> ADDRESS
                FormFieldType.OPTIONS -> OPTIONS
                FormFieldType.PARAGRAPH -> PARAGRAPH
                FormFieldType.QUESTION_GROUP -> QUESTION_GROUP
                FormFieldType.REPORT_TITLE -> REPORT_TITLE
                FormFieldType.NUMBER -> NUMBER
                FormFieldType.CURRENCY -> CURRENCY
                FormFieldType.MULTIPLE_OPTIONS -> MULTIPLE_OPTIONS
                FormFieldType.RADIO_BUTTON -> RADIO_BUTTON
                FormFieldType.IMAGE_REFERENCE -> IMAGE_REFERENCE
                FormFieldType.SKETCHES -> SKETCHES
                FormFieldType.NESTED_OPTIONS -> NESTED_OPTIONS
                FormFieldType.DIVIDER -> DIVIDER
                FormFieldType.FILE_ATTACHMENTS -> FILE_ATTACHMENTS
                FormFieldType.DIMENSION -> DIMENSION
                FormFieldType.MASS -> MASS
                FormFieldType.TEMPERATURE -> TEMPERATURE
            }
            /**
             * Scans the constants in order: 14 gives NUMBER, while 13 or 0 throws a
             * RuntimeException.
             */
            fun fromTypeIndex(typeIndex: Int): ViewType = values().firstOrNull { it.typeIndex == typeIndex } ?: throw RuntimeException("Invalid type index: $typeIndex")
        }
    }
}
