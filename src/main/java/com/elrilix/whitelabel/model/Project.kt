/*
 * Holds one project record and fulfils the external-id, active, deleteable and updated-at model
 * contracts. The two secondary constructors build it from an AppProject or a MinimalProject;
 * neither sets the local _id, and each leaves null the fields its source lacks.
 */
package com.elrilix.whitelabel.model

data class Project(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    override val isActive: Boolean,
    override val isDeleted: Boolean,
    override var updatedAt: ISO8601Date?,
    val appProjectUpdatedAt: ISO8601Date?,
    val userIds: List<Long>?,
    val categoryIds: List<Long>?,
    val mobileFormIds: List<Long>?,
    val toolboxTopicIds: List<Long>?,
    val number: String?,
    val clientName: String?,
    val address: String?,
    val city: String?,
    val zipCode: String?,
    val state: String?,
    val clientObjectKey: String?,
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel {
  /**
   * Active only when both the app-level link and the nested project are active, so true with false
   * gives false; the link's updatedAt goes into appProjectUpdatedAt, leaving updatedAt and userIds
   * null.
   */
  constructor(appProject: AppProject) :
          this(
              null,
              appProject.project.id,
              appProject.project.name,
              appProject.isActive && appProject.project.isActive,
              appProject.isDeleted,
              null,
              appProject.updatedAt,
              null,
              appProject.categoryIds,
              appProject.mobileFormIds,
              appProject.toolboxTopicIds,

              appProject.project.number,
              appProject.project.clientName,
              appProject.project.address,
              appProject.project.city,
              appProject.project.zipCode,
              appProject.project.state,
              appProject.project.clientObjectKey
          )
  /**
   * Keeps the project's own updatedAt and userIds, while appProjectUpdatedAt and the category,
   * mobile form and toolbox topic id lists stay null.
   */
  constructor(project: MinimalProject) :
          this(
              null,
              project.id,
              project.name,
              project.isActive,
              project.isDeleted,
              project.updatedAt,
              null,
              project.userIds,
              null,
              null,
              null,

              project.number,
              project.clientName,
              project.address,
              project.city,
              project.zipCode,
              project.state,
              project.clientObjectKey
          )
}
