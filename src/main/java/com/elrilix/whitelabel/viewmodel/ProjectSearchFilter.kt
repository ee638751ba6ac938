/*
 * A stateless function object, so one shared instance serves every caller.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Project

/**
 * A project matches when its name or its number contains the search text, ignoring case.
 */
object ProjectSearchFilter : (Project, String) -> Boolean {
    override fun invoke(project: Project, search: String): Boolean =
            project.name.contains(search, ignoreCase = true) ||
                    project.number?.contains(search, ignoreCase = true) == true
}
