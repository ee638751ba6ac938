/*
 * Four values only; a screen not listed here cannot be marked as active.
 */
package com.elrilix.whitelabel.syncmanager

/**
 * The editing screen that is open. While one is set, SyncManager holds back the fetches that could
 * overwrite the data being edited.
 */
enum class ActiveScreen {
    OBSERVATION,
    FORM,
    TOOLBOX_TALK,
    LESSON
}
