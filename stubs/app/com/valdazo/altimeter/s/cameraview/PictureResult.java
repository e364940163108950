/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdazo.altimeter.s.cameraview.controls.PictureFormat;
import com.valdazo.altimeter.s.cameraview.size.Size;

public class PictureResult {

    private final boolean snapshot;
    private final byte[] data;
    private final Size size;
    private final PictureFormat format;
    private final int rotation;

    PictureResult(boolean snapshot, byte[] data, Size size, PictureFormat format, int rotation) {
        this.snapshot = snapshot;
        this.data = data;
        this.size = size;
        this.format = format;
        this.rotation = rotation;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    public byte[] getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }

    public PictureFormat getFormat() {
        return format;
    }

    public int getRotation() {
        return rotation;
    }

    /** Decodes the picture scaled down to fit within maxWidth x maxHeight; only JPEG can be decoded. */
    public void toBitmap(int maxWidth, int maxHeight, BitmapCallback callback) {
        if (format != PictureFormat.JPEG) {
            throw new UnsupportedOperationException("toBitmap() does not support " + format);
        }
        // Decodes and calls back on the calling thread, where the library decodes in the
        // background and answers on the main thread.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        callback.onBitmapReady(bitmap);
    }
}
