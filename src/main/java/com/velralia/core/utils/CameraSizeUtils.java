/*
 * Helpers for choosing camera sizes. The class provides a width-then-height sort of Camera.Size
 * lists, a lookup for a size close to a target in both aspect ratio and dimensions, and sensor
 * dimensions derived from the view angle and focal length. All comparisons share the
 * relative-tolerance check at the end.
 */
package com.velralia.core.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeUtils {

    public static final double ASPECT_COMPARSION_TOLERANCE = 0.03;
    public static final double SIZE_COMPARSION_HARD_TOLERANCE = 0.5;
    public static final double SIZE_COMPARSION_LIGHT_TOLERANCE = 0.1;

    /**
     * The comparator returns the order value when the first size is smaller, so -1 puts smaller
     * sizes first and 1 puts larger sizes first.
     */
    public static final int SORT_ORDER_ASCENDING = -1;
    public static final int SORT_ORDER_DESCENDING = 1;

    /**
     * Sorts the list in place by width, with height breaking ties. Sizes equal in both dimensions
     * keep their relative order because Collections.sort is stable.
     */
    public static void sortCameraSizesByWidthAndHeight(List<Camera.Size> sizes, final int order) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                if (size1.width == size2.width) {
                    if (size1.height < size2.height) {
                        return order;
                    } else if (size1.height > size2.height) {
                        return -order;
                    } else {
                        return 0;
                    }
                } else if (size1.width < size2.width) {
                    return order;
                } else if (size1.width > size2.width) {
                    return -order;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns the first size in list order whose ratio is within 3% of width/height and whose
     * width and height are each within tolerance, or null if none matches. For example, 1280x720
     * with tolerance 0.1 accepts 1200x675 but rejects 1100x619 on width.
     */
    public static Camera.Size almostEqualPreviewSize(List<Camera.Size> sizes, int width, int height, double tolerance) {
        double ratio = (double) width / height;
        for (Camera.Size size : sizes) {
            double sizeRatio = (double) size.width / size.height;
            if (CameraSizeUtils.isEqualWithTolerance(ratio, sizeRatio, ASPECT_COMPARSION_TOLERANCE)
                    && CameraSizeUtils.isEqualWithTolerance(size.width, width, tolerance)
                    && CameraSizeUtils.isEqualWithTolerance(size.height, height, tolerance)) {
                return size;
            }
        }

        return null;
    }

    /**
     * Get sensor size by view angles and focal length. Results are presented in millimeters.
     */
    public static double getSensorWidth(Camera.Parameters config) {
        // The tangent of half the angle times the focal length is half the sensor width, hence the
        // doubling; for example, 60 degrees at 4 mm gives about 4.62 mm.
        return Math.tan(Math.toRadians(config.getHorizontalViewAngle() / 2)) * config.getFocalLength() * 2;
    }

    /**
     * Get sensor size by view angles and focal length. Results are presented in millimeters.
     */
    public static double getSensorHeight(Camera.Parameters config) {
        return Math.tan(Math.toRadians(config.getVerticalViewAngle() / 2)) * config.getFocalLength() * 2;
    }

    public static boolean isEqualWithTolerance(double referenceValue, double value, double tolerance) {
        // The tolerance is relative to referenceValue and both bounds are inclusive: 1.78 with
        // 0.03 accepts about 1.7266 through 1.8334. A negative referenceValue inverts the bounds,
        // so no value matches.
        return referenceValue - referenceValue * tolerance <= value && value <= referenceValue + referenceValue * tolerance;
    }
}
