package se

/** One queued operation of a user rebuild. */
interface Operation
