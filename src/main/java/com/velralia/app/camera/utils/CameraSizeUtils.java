/*
 * Sorts camera size lists in place by width, then height, in either direction, and compares aspect
 * ratios within a relative tolerance. The picture size chooser sorts one list ascending, then
 * descending, and matches each size's ratio against the preview's.
 */
package com.velralia.app.camera.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public class CameraSizeUtils {
    /**
     * Multiplied into the comparator's results: -1 puts the smaller width (or the smaller height
     * when widths tie) first, and 1 puts it last.
     */
    public static final int SORT_ORDER_ASCENDING = -1;
    public static final int SORT_ORDER_DESCENDING = 1;
    public static final double ASPECT_COMPARSION_TOLERANCE = 0.03;

    public static void sortCameraSizesByWidthAndHeight(List<Camera.Size> cameraSizes, final int sortOrder) {
        Collections.sort(cameraSizes, (previousCameraSize, cameraSize) -> {
            if (previousCameraSize.width == cameraSize.width) {
                if (previousCameraSize.height < cameraSize.height) {
                    return (1 * sortOrder);
                }

                if (previousCameraSize.height > cameraSize.height) {
                    return (-1 * sortOrder);
                }
            } else {
                if (previousCameraSize.width < cameraSize.width) {
                    return (1 * sortOrder);
                }

                if (previousCameraSize.width > cameraSize.width) {
                    return (-1 * sortOrder);
                }
            }
            return 0;
        });
    }

    /**
     * The band is tolerance times expected on each side, so expected 1.3333 with tolerance 0.03
     * accepts about 1.2933 to 1.3733, and 1.7778 fails.
     */
    public static boolean isEqualWithTolerance(double expected, double regardedAsEqual, double tolerance) {
        return expected - (tolerance * expected) <= regardedAsEqual
                && regardedAsEqual <= expected + (tolerance * expected);
    }
}
