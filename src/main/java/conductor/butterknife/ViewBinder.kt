/*
 * bindView creates a ControllerViewBinding, registers it with LiveBindings and returns it as a
 * read-only property delegate. ViewBinder.bind and unbind forward to LiveBindings, which resets
 * every binding. On a read, a binding returns its cached view or finds it through ViewFinder and
 * caches it.
 */
package conductor.butterknife

import android.view.View
import com.bluelinelabs.conductor.Controller
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds a controller's delegated view properties to the view created for it and releases them
 * when that view is destroyed.
 */
object ViewBinder {
  fun bind(target: Controller, view: View) {
    LiveBindings.bind(target, view)
  }

  fun unbind(target: Controller) {
    LiveBindings.unbind(target)
  }
}

/**
 * The view with [id] in the controller's current view; looked up on first read and kept until the
 * view is unbound.
 */
fun <V : View> Controller.bindView(id: Int): ReadOnlyProperty<Controller, V> =
  ControllerViewBinding<V>(id).also { LiveBindings.register(this, it) }

internal class ControllerViewBinding<V : View>(private val id: Int) : ReadOnlyProperty<Controller, V> {
  private var value: V? = null

  override fun getValue(thisRef: Controller, property: KProperty<*>): V {
    value?.let { return it }
    @Suppress("UNCHECKED_CAST")
    val view = ViewFinder(thisRef, id) as V?
      ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    value = view
    return view
  }

  fun reset() {
    value = null
  }
}
