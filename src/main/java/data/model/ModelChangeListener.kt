/*
 * Single-method listener that receives a change event together with a bindable item name.
 */
package data.model

fun interface ModelChangeListener {
    fun onChanged(event: ModelChangeEvent, bindableItem: String)
}
