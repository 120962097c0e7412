/*
 * Carries one property change of a DataModel: its path, the property name, and the old and new
 * values.
 */
package data.model

class ModelChangeEvent(
    val model: DataModel, val path: String, val property: String, val oldValue: Any?, val newValue: Any?) {
}
