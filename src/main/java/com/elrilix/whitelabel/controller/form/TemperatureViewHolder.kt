package com.elrilix.whitelabel.controller.form

import android.view.View
import com.elrilix.whitelabel.controller.FormController

/**
 * A units row for temperatures: signed decimal input (see UnitsViewHolder.bind).
 */
class TemperatureViewHolder(view: View, mainController: FormController, units: Map<String, String>) :
        UnitsViewHolder(view, mainController, units)
