/*
 * Face capture listener; only onResult must be implemented, other hooks default empty.
 */
package taurus

interface ActivityListener2 {
    fun onStart() {}
    fun onResult(faceData: FaceData)
    fun onStop() {}
    fun onError() {}
}
