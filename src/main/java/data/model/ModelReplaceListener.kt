/*
 * Callbacks for a model being replaced as a whole or updated through a change event, each under a
 * path.
 */
package data.model

interface ModelReplaceListener<TModel : DataModel> {
    fun onModelReplaced(dataModel: TModel?, path: String)
    fun onModelUpdated(event: ModelChangeEvent, path: String)
}
