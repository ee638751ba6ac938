package com.elrilix.whitelabel.model

/**
 * A time card's supervisor: the same record as a time sheet's.
 */
typealias TimecardSupervisor = TimeSheetSupervisor
