package taurus

/**
 * A link found in a message text: the url it opens, the text as typed, and where that text stands
 * in the message (start inclusive, end exclusive).
 */
class LinkSpec(val url: String, val text: String, val start: Int, val end: Int)
