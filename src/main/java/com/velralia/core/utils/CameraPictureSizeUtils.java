package com.velralia.core.utils;

import android.hardware.Camera;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CameraPictureSizeUtils {

    /**
     * Tries to find picture size which is close to preview. In most cases this size
     * will be the best satisfying solution.
     */
    public static Camera.Size getPictureSize(Camera.Parameters parameters, final Camera.Size previewSize) {
        // The sorts below reorder this list in place.
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        if (pictureSizes == null) {
            return parameters.getPictureSize();
        }

        if (pictureSizes.size() == 0) {
            return parameters.getPictureSize();
        }

        // Order picture sizes from smaller to larger
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(pictureSizes, CameraSizeUtils.SORT_ORDER_ASCENDING);

        // Ratios match within 3% of this value: a 1280x720 preview (1.778) accepts 1.724 to 1.831.
        // A zero height makes it infinite, and then no ratio pass matches.
        double previewRatio = (double) previewSize.width / previewSize.height;

        // Try to find picture size that is at least 800 wide, not smaller than preview size and has same ratio
        for (Camera.Size pictureSize : pictureSizes) {
            if (pictureSize.width < 800) {
                continue;
            }

            if (pictureSize.width < previewSize.width) {
                continue;
            }

            double pictureRatio = (double) pictureSize.width / pictureSize.height;

            if (CameraSizeUtils.isEqualWithTolerance(previewRatio, pictureRatio, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return pictureSize;
            }
        }

        // Try to find picture size that is not smaller than preview size and has same ratio
        for (Camera.Size pictureSize : pictureSizes) {
            if (pictureSize.width < previewSize.width) {
                continue;
            }

            double pictureRatio = (double) pictureSize.width / pictureSize.height;

            if (CameraSizeUtils.isEqualWithTolerance(previewRatio, pictureRatio, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return pictureSize;
            }
        }

        // Order picture sizes from larger to smaller
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(pictureSizes, CameraSizeUtils.SORT_ORDER_DESCENDING);

        // Try to find the largest picture size with very similar ratio
        for (Camera.Size pictureSize : pictureSizes) {
            double pictureRatio = (double) pictureSize.width / pictureSize.height;

            if (CameraSizeUtils.isEqualWithTolerance(previewRatio, pictureRatio, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return pictureSize;
            }
        }

        // Try to find picture size with the smallest differences of sizes
        SortedMap<Double, Camera.Size> sizeDiffs = new TreeMap<>();

        // Scores each size by how far the larger preview-to-picture ratio is from 1: a 1920x1080
        // picture for a 1280x720 preview scores 0.333. Equal scores overwrite, so the smallest
        // tied size wins, since it comes last in descending order.
        for (Camera.Size pictureSize : pictureSizes) {
            double wCoef = (double) previewSize.width / pictureSize.width;
            double hCoef = (double) previewSize.height / pictureSize.height;

            if (wCoef > hCoef) {
                sizeDiffs.put(Math.abs(1 - wCoef), pictureSize);
            } else {
                sizeDiffs.put(Math.abs(1 - hCoef), pictureSize);
            }
        }

        // Never empty here, since the list held at least one size.
        return sizeDiffs.get(sizeDiffs.firstKey());
    }
}
