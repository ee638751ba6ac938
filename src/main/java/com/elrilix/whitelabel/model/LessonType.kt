/*
 * Lists lesson types, each with a display title and a stored string. INDUSTRY is stored and
 * serialized as "application", not "industry".
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

enum class LessonType(val title: String, val dbValue: String) {
    @SerializedName("self")
    SELF("Self", "self"),
    @SerializedName("project")
    PROJECT("Project", "project"),
    @SerializedName("client")
    CLIENT("Client", "client"),
    @SerializedName("company")
    COMPANY("Company", "company"),
    @SerializedName("application")
    INDUSTRY("Industry", "application");
    override fun toString() = title

    companion object {
        /**
         * A null value gives SELF; an unmatched value, such as "industry", throws a
         * RuntimeException.
         */
        fun fromDbValue(value: String?) =
            if (value == null) SELF else
                values().find { it.dbValue == value }
                    ?: throw RuntimeException("Invalid lesson type value: $value")
    }
}
