// Stand-in for kotterknife (Jake Wharton's "butterknife" Kotlin view binding, never published to a
// registry): read-only delegates that find a view by id on first access and keep it.
package butterknife

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    required(id) { findViewById(it) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    required(id) { itemView.findViewById(it) }

fun <V : View> RecyclerView.ViewHolder.bindOptionalView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V?> =
    optional(id) { itemView.findViewById(it) }

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?) =
    Lazy { t: T, property -> t.finder(id) as V? ?: viewNotFound(id, property) }

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> optional(id: Int, finder: T.(Int) -> View?) =
    Lazy { t: T, _ -> t.finder(id) as V? }

// Runs the initializer on the first read only; later reads return the same view
private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
