/*
 * Only TABLE_NAME is set here; CorrectiveActionValuesWriter writes the rows through putTextModel.
 */
package com.elrilix.whitelabel.db

/**
 * Table for corrective actions. Its columns and handling come from TextModelCompanion.
 */
class CorrectiveActionTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "CorrectiveActions"
    }
}
