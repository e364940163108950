/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview.controls;

public enum PictureFormat {
    JPEG,
    DNG
}
