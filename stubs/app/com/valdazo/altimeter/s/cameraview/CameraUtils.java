/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtils {

    /** Writes data to file, then answers on the main thread with the file, or null when the write failed. */
    public static void writeToFile(byte[] data, File file, FileCallback callback) {
        File written = file;
        // Writes on the calling thread; the library writes on a background thread.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            written = null;
        }
        File result = written;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFileReady(result));
    }
}
