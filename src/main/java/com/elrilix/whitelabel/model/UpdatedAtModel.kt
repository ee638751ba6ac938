/*
 * Shared by Lesson, Report, TimeCard and other synced models.
 */
package com.elrilix.whitelabel.model

/**
 * A model carrying the server's last update time; fetches ask for rows updated after the newest
 * one stored.
 */
interface UpdatedAtModel {
    var updatedAt: ISO8601Date?
}
