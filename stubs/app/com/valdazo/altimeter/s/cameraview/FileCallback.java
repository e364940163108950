/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import androidx.annotation.Nullable;

import java.io.File;

public interface FileCallback {
    void onFileReady(@Nullable File file);
}
