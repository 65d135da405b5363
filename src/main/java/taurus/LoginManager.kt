package taurus

/** Callers name the signed-in session holder LoginManager; it is SessionManager. */
typealias LoginManager = SessionManager
