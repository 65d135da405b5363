/*
 * Interface constants created once when the interface is initialized: boxed Integers 1 to 4,
 * Floats 1.0 to 13.0, four PointF objects, a ScaleXY and a ColorFilter.
 */
package taurus;

import android.graphics.ColorFilter;
import android.graphics.PointF;

import com.airbnb.lottie.value.ScaleXY;

public interface ConstantsHolder {

    Integer INT_ONE = Integer.valueOf(1);
    Integer INT_TWO = Integer.valueOf(2);
    Integer INT_THREE = Integer.valueOf(3);
    Integer INT_FOUR = Integer.valueOf(4);

    PointF FIRST_POINT = new PointF();
    PointF SECOND_POINT = new PointF();
    PointF THIRD_POINT = new PointF();
    PointF FOURTH_POINT = new PointF();
    /**
     * POINT_G and POINT_H are the same objects as THIRD_POINT and FOURTH_POINT. PointF is mutable
     * and every user shares each instance, so writing through one name changes the other.
     */
    PointF POINT_G = THIRD_POINT;
    PointF POINT_H = FOURTH_POINT;
    ScaleXY helper = new ScaleXY();

    Float FLOAT_ONE = Float.valueOf(1.0f);
    Float FLOAT_TWO = Float.valueOf(2.0f);
    Float FLOAT_THREE = Float.valueOf(3.0f);
    Float FLOAT_FOUR = Float.valueOf(4.0f);
    Float FLOAT_FIVE = Float.valueOf(5.0f);
    Float FLOAT_SIX = Float.valueOf(6.0f);
    Float FLOAT_SEVEN = Float.valueOf(7.0f);
    Float FLOAT_EIGHT = Float.valueOf(8.0f);
    Float FLOAT_NINE = Float.valueOf(9.0f);
    Float FLOAT_TEN = Float.valueOf(10.0f);
    Float FLOAT_ELEVEN = Float.valueOf(11.0f);
    Float FLOAT_TWELVE = Float.valueOf(12.0f);
    /**
     * The same Float object as FLOAT_TWELVE.
     */
    Float FLOAT_TWELVE_ALIAS = FLOAT_TWELVE;
    Float FLOAT_THIRTEEN = Float.valueOf(13.0f);

    ColorFilter colorFilter = new ColorFilter();
}
