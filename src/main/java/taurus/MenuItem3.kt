package taurus

/**
 * A document menu entry: its id, the string resource of its icon-font glyph (0 for none) and its
 * shown name. Two entries with the same values are equal.
 */
data class MenuItem3(val id: Int, val iconFontRes: Int, val name: String?)
