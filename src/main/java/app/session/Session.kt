package app.session

/** The session an outcome is attributed to. */
interface Session
