package taurus

/**
 * One row of the navigator grid. Types: 1 fixed item, 2 divider, 3 expand item, 4 add button,
 * 5 fixed placeholder, 6 expand placeholder. Placeholders carry no item, so every placeholder of
 * one type equals every other.
 */
data class NavigatorAdapterItem(val combinedItem: NavigatorCombinedItem?, val type: Int) {
    companion object {
        fun fixedPlaceHolder() = NavigatorAdapterItem(null, 5)

        fun expandPlaceHolder() = NavigatorAdapterItem(null, 6)
    }
}
