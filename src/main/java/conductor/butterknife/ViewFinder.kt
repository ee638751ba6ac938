/*
 * Resolves a view id inside the view LiveBindings gives for a controller, returning null if that
 * view is null.
 */
package conductor.butterknife

import android.view.View
import com.bluelinelabs.conductor.Controller

internal object ViewFinder : (Controller, Int) -> View? {
  override fun invoke(controller: Controller, id: Int): View? {
    val view = LiveBindings.targetView(controller)
    return view?.findViewById(id)
  }
}
