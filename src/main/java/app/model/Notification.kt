package app.model

/** A notification to display. */
interface Notification
