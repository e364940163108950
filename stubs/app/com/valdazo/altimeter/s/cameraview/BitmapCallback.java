/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapCallback {
    void onBitmapReady(@Nullable Bitmap bitmap);
}
