/*
 * Converts a CharSequence to a String so it can be passed as a plain function value.
 */
package com.elrilix.whitelabel.controller.timesheet

val EmployeeChooserToString = { x: CharSequence ->
    x.toString()
}
