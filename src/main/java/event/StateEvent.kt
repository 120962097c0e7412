package event

/** A state the face SDK reports to the IxdaVex journal. */
data class StateEvent(val state: Int, val value: Int)
