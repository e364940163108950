/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.valdazo.altimeter.s.cameraview.controls.PictureFormat;
import com.valdazo.altimeter.s.cameraview.size.Size;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A plain view in the camera preview's place: a snapshot is a frame of what this view draws. */
public class CameraView extends View {

    private final List<CameraListener> listeners = new ArrayList<>();

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library opens and closes the camera with the owner's lifecycle; here there is no camera to open. */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** JPEG-encodes a frame of this view and hands it to the listeners on the main thread. */
    public void takePictureSnapshot() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Rotation is always 0 here; the library's result carries the picture's rotation.
        PictureResult result = new PictureResult(true, jpeg.toByteArray(),
                new Size(frame.getWidth(), frame.getHeight()), PictureFormat.JPEG, 0);
        post(() -> {
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(result);
            }
        });
    }
}
