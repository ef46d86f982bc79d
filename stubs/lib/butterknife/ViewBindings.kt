// Stand-in for kotterknife's view-binding delegates (package butterknife), which no registry serves:
// `val x: TextView by bindView(R.id.x)` in a View or an Activity finds the view by id on the first
// read and keeps it; an id that is not there throws IllegalStateException.
package butterknife

import android.app.Activity
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = ViewBinding(id) { findViewById<View>(it) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = ViewBinding(id) { findViewById<View>(it) }

private class ViewBinding<V : View>(private val id: Int, private val find: (Int) -> View?) : ReadOnlyProperty<Any, V> {

    private var view: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): V {
        val found = view ?: find(id) as V? ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        view = found
        return found
    }
}
