/*
 * Callbacks for a model being added, updated through a change event, or removed, each under a
 * path.
 */
package data.model

interface ModelListener<TModel : DataModel> {
    fun onModelAdded(model: TModel?, path: String)
    fun onModelUpdated(event: ModelChangeEvent, path: String)
    fun onModelRemoved(model: TModel?, path: String)
}
