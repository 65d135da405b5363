/*
 * Callback that receives an array of FaceInfo detection results.
 */
package taurus;

public interface FaceDetectListener {
    void onFacesDetected(FaceInfo[] faces);
}
