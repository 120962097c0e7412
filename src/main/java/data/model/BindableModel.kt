/*
 * Declares a subscribable holder of one DataModel whose model can be replaced under a path, which
 * defaults to NORMAL.
 */
package data.model

import observable.Subscribable

interface BindableModel<TModel : DataModel> : Subscribable {
    fun replace(dataModel: TModel?, path: String = "NORMAL")
    override fun subscribe(subscriber: Any)
    override fun unsubscribe(subscriber: Any)
    override val hasSubscribers: Boolean
    val model: TModel?
}
