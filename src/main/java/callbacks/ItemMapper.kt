package callbacks

/** Receives the value a lookup resolved, or null when it found none. */
typealias ItemMapper = (String?) -> Unit
