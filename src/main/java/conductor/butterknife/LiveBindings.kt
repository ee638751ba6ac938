/*
 * Keeps, per controller, the current view and every registered binding. bind stores the view and
 * unbind drops it, and both clear each binding's cached view so the next read looks into the
 * current one. Weak keys let a controller's entries go once the controller itself is unreachable.
 */
package conductor.butterknife

import android.view.View
import com.bluelinelabs.conductor.Controller
import java.util.WeakHashMap

/**
 * Holds, per controller, the view its delegated bindings look into and the bindings themselves,
 * so a new view (after onDestroyView / onCreateView) is looked up afresh.
 */
internal object LiveBindings {
  private val views = WeakHashMap<Controller, View>()
  private val bindings = WeakHashMap<Controller, MutableList<ControllerViewBinding<*>>>()

  fun targetView(controller: Controller): View? = views[controller]

  fun register(controller: Controller, binding: ControllerViewBinding<*>) {
    bindings.getOrPut(controller) { mutableListOf() }.add(binding)
  }

  fun bind(controller: Controller, view: View) {
    views[controller] = view
    bindings[controller]?.forEach { it.reset() }
  }

  fun unbind(controller: Controller) {
    views.remove(controller)
    bindings[controller]?.forEach { it.reset() }
  }
}
