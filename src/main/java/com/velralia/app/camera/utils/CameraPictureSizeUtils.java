package com.velralia.app.camera.utils;

import android.hardware.Camera;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CameraPictureSizeUtils {

    /**
     * Try to select the best size based on picture preview size
     *
     * Returns size fitting requirements, in order of preference:
     *  -- The smallest size at least 800 wide and at least as wide as the preview, with the preview's aspect ratio
     *  -- The smallest size at least as wide as the preview, with the preview's aspect ratio
     *  -- The biggest size with the preview's aspect ratio
     *  -- The size whose larger preview-to-size ratio is closest to 1
     *
     * @param cameraParameters camera parameters supplying the supported picture sizes
     * @param previewSize preview size to match
     * @return Recommended picture size, or the current picture size if no supported sizes are reported
     */
    public static Camera.Size getPictureSize(Camera.Parameters cameraParameters, Camera.Size previewSize) {
        List<Camera.Size> cameraSizes = cameraParameters.getSupportedPictureSizes();

        if (cameraSizes == null) {
            return cameraParameters.getPictureSize();
        }

        if (cameraSizes.size() == 0) {
            return cameraParameters.getPictureSize();
        }

        // Ascending order (width, then height) makes the first match in each of the next two loops
        // the smallest size that qualifies. The list from getSupportedPictureSizes is sorted in
        // place.
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(cameraSizes, CameraSizeUtils.SORT_ORDER_ASCENDING);

        // Width over height. A preview height of zero gives an infinite or NaN ratio, which never
        // passes the tolerance check, so only the last step can then pick a size.
        double previewAspectRatio = previewSize.width / (double) previewSize.height;

        // Smallest size at least 800 wide and at least as wide as the preview, with the preview's aspect ratio
        for (Camera.Size cameraSize : cameraSizes) {
            if (cameraSize.width < 800) {
                continue;
            }

            if (cameraSize.width >= previewSize.width && CameraSizeUtils.isEqualWithTolerance(previewAspectRatio, cameraSize.width / (double) cameraSize.height, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return cameraSize;
            }
        }

        // Smallest size at least as wide as the preview, with the preview's aspect ratio
        for (Camera.Size cameraSize : cameraSizes) {
            if (cameraSize.width >= previewSize.width && CameraSizeUtils.isEqualWithTolerance(previewAspectRatio, cameraSize.width / (double) cameraSize.height, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return cameraSize;
            }
        }

        // Biggest size with the preview's aspect ratio
        CameraSizeUtils.sortCameraSizesByWidthAndHeight(cameraSizes, CameraSizeUtils.SORT_ORDER_DESCENDING);
        for (Camera.Size cameraSize : cameraSizes) {
            if (CameraSizeUtils.isEqualWithTolerance(previewAspectRatio, cameraSize.width / (double) cameraSize.height, CameraSizeUtils.ASPECT_COMPARSION_TOLERANCE)) {
                return cameraSize;
            }
        }

        // Size whose larger preview-to-size ratio (width or height) is closest to 1
        SortedMap<Double, Camera.Size> ratios = new TreeMap<>();
        for (Camera.Size cameraSize : cameraSizes) {
            double wRatio = previewSize.width / (double) cameraSize.width;
            double hRatio = previewSize.height / (double) cameraSize.height;

            // Keeps whichever ratio is larger. For example, a 1280x720 preview against 640x480
            // gives wRatio 2.0 and hRatio 1.5, so the key is |1 - 2.0| = 1.0.
            if (wRatio > hRatio) {
                // Equal distances overwrite the earlier entry, so on a tie the later, smaller size
                // in descending order wins.
                ratios.put(Math.abs(1 - wRatio), cameraSize);
                continue;
            }

            ratios.put(Math.abs(1 - hRatio), cameraSize);
        }
        // The map is never empty here because empty and null lists returned earlier, so firstKey
        // cannot throw.
        Double firstKey = ratios.firstKey();
        return ratios.get(firstKey);
    }

}
