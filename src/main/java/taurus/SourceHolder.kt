/*
 * Wraps a SpaceLocation for opening a file; create is static when called from Java.
 */
package taurus

class SourceHolder private constructor(val source: SpaceLocation) {
    companion object {
        @JvmStatic
        fun create(source: SpaceLocation): SourceHolder {
            return SourceHolder(source)
        }
    }
}
