package com.elrilix.whitelabel.model

/**
 * A time card's employee: the same record as a time sheet's.
 */
typealias TimecardUser = TimeSheetUser
