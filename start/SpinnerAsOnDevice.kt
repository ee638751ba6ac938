package start

import android.widget.AbsSpinner
import android.widget.SpinnerAdapter
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAdapterView

/**
 * AbsSpinner as a device runs it: a new selection reaches the listener from layout, and only when it changed.
 * Robolectric's own shadow calls the listener at once on every setSelection, so a spinner that puts its selection
 * back from its listener (DeselectableHintSpinner) recursed without end. robolectric.properties registers it.
 */
@Implements(AbsSpinner::class)
class SpinnerAsOnDevice : ShadowAdapterView<SpinnerAdapter>()
