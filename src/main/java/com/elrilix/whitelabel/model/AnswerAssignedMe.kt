package com.elrilix.whitelabel.model

/**
 * Key for the fetch of the answers assigned to the current user, which are stored as Answer but
 * counted and paged apart from the user's own answers.
 */
class AnswerAssignedMe
