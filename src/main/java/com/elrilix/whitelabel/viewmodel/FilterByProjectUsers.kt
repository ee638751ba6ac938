/*
 * Copies each matching project's user ids onto its row, then keeps rows whose project is active
 * and not deleted and, when that project lists users, includes both the answer user and the
 * observation author.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Project

internal class FilterByProjectUsers(private val viewModels : List<IssueRowMinimalViewModel>) : (List<Project>) -> List<IssueRowMinimalViewModel>{
    override fun invoke(projects: List<Project>): List<IssueRowMinimalViewModel> =
        viewModels.map { vm ->
            projects.forEach {
                if (it.id == vm.projectId) {
                    // Rows are changed in place; with duplicate project ids the last match wins.
                    vm.project.userIds = it.userIds
                }
            }
            vm
        }.filter { vm ->
            val project = projects.firstOrNull { it.id == vm.projectId && it.isActive && !it.isDeleted }
            if (project != null) {
                // A project with null or empty userIds admits every row.
                if (project.userIds.isNullOrEmpty()) true
                else project.userIds!!.contains(vm.answer.user) && project.userIds!!.contains(vm.observationAuthorId)
            } else false
        }
}
