/*
 * Plain mutable holder for one detected face: bounds, an id, eye and mouth points, and an integer
 * score.
 */
package taurus;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Face detection result.
 */
public class FaceInfo {
    public Rect bounds;
    public int id;
    public Point leftEye;
    public Point rightEye;
    public Point mouth;
    public int score;
}
