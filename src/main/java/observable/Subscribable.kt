package observable

/** Something others can subscribe to. */
interface Subscribable {
    fun subscribe(subscriber: Any)
    fun unsubscribe(subscriber: Any)
    /**
     * Whether at least one subscriber is registered right now.
     */
    val hasSubscribers: Boolean
}
