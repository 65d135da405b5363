/*
 * Wraps a SpaceLocation for opening a folder; the companion is named Folder without @JvmStatic.
 */
package taurus

class SourceWrapper private constructor(val source: SpaceLocation) {
    companion object Folder {
        fun create(source: SpaceLocation): SourceWrapper {
            return SourceWrapper(source)
        }
    }
}
