/*
 * Pairs each time card tile with the resource ids of its title string and icon drawable plus an
 * optional flag; the declared order of the entries sets their ordinals and the order of values().
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.R

/**
 * Tiles of the time card screen in display order; optional tiles are shown to admins and
 * supervisors only (crew daily reports and T&M tickets).
 */
enum class TimeCardItemViewModel(val title: Int, val image: Int, val optional: Boolean) {
    MY_TIMECARD(R.string.my_timecard, R.drawable.ic_timescard, false),
    TIMESHEETS(R.string.timesheets, R.drawable.ic_timesheets, false),
    DAILY_REPORTS(R.string.daily_reports, R.drawable.ic_daily_reports, true),
    T_AND_M_TICKETS(R.string.t_and_m_tickets, R.drawable.ic_tm_tickets, true)
}
