/*
 * Wraps the legacy android.hardware.Camera API: it counts cameras, tells whether one faces a given
 * side, and opens a camera by id. The constructor keeps nothing.
 */
package torvirex.vn.lightcplus.helper;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Finds the device's cameras by the side they face, and opens them by id.
 */
public class CameraHelper {

    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public Camera openCamera(int id) {
        // Camera.open throws a RuntimeException when the camera is missing or already in use, and
        // the caller must release the returned camera.
        return Camera.open(id);
    }

    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is filled again for each id; with zero cameras the loop never runs and
        // the answer is false.
        for (int id = 0; id < getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing)
                return true;
        }
        return false;
    }
}
