/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import androidx.annotation.NonNull;

public abstract class CameraListener {

    /**
     * Only onPictureTaken exists here; the library's listener also has callbacks such as
     * onCameraOpened and onCameraError.
     */
    public void onPictureTaken(@NonNull PictureResult result) {
    }
}
