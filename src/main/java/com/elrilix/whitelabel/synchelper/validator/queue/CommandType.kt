/*
 * One value per queued action: a status sync for each of the five root types, plus stop, validate,
 * remove and load.
 */
package com.elrilix.whitelabel.synchelper.validator.queue

/**
 * The commands RootSyncValidatorFacade queues for the RootSyncValidator.
 */
enum class CommandType {
    STOP_ALL,
    VALIDATE_PARENT_STATUS,
    REMOVE_PARENT,
    SYNC_REPORT_STATUS,
    SYNC_TOOLBOX_TALK_STATUS,
    SYNC_OBSERVATION_STATUS,
    SYNC_ANSWER_STATUS,
    SYNC_LESSON_STATUS,
    LOAD_SAVED_ROOT_ELEMENTS
}
