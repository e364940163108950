/*
 * Robolectric tests of the screen that shows a captured picture: its scaled display, saving after
 * a confirmation, the saved file turning up in History, and sharing through a content URI.
 * capture() goes from the main activity through the camera and snapshot buttons. It keeps the main
 * activity to reopen History from, and the camera view to compare sizes with.
 */
package com.valdazo.altimeter.s.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.valdazo.altimeter.s.Device;
import com.valdazo.altimeter.s.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    private Activity main;
    private View cameraView;

    /** From the start: the camera button, then a capture. */
    private PicturePreviewActivity capture() throws Exception {
        main = Device.launch();
        CameraActivity camera = Device.open(main, R.id.btnCamera, CameraActivity.class);
        cameraView = camera.findViewById(R.id.camera);
        return Device.open(camera, R.id.takePictureSnapshot, PicturePreviewActivity.class);
    }

    @Test
    public void aCaptureIsPreviewedAndSavedWhereHistoryFindsIt() throws Exception {
        PicturePreviewActivity preview = capture();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The preview's longer side is capped at 1000 px and never enlarged: a 2000 x 800 view
        // gives scale 0.5 and width 1000, while a 600 x 400 view keeps width 600.
        float scale = Math.min(1f, 1000f / Math.max(cameraView.getWidth(), cameraView.getHeight()));
        assertEquals(Math.round(cameraView.getWidth() * scale), shown.getWidth());

        File folder = Device.app().getExternalFilesDir("Altimeter Image");
        preview.findViewById(R.id.saveImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancel writes nothing, so the folder stays empty.
        assertEquals(0, folder.listFiles().length);

        preview.findViewById(R.id.saveImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Images_\\d+\\.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the dimensions are decoded, which shows the file is saved at the full view size
        // rather than the scaled preview size.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(cameraView.getWidth(), size.outWidth);
        assertEquals(cameraView.getHeight(), size.outHeight);
        assertEquals("Save Image...", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        HistoryActivity history = Device.open(main, R.id.btnHistory, HistoryActivity.class);
        // row() throws if no row shows the saved name, so this call is the check.
        HistoryActivityTest.row(history, saved[0]);
    }

    @Test
    public void shareSendsTheJpegThroughTheFileProvider() throws Exception {
        PicturePreviewActivity preview = capture();
        // The captured JPEG bytes, kept to compare with what the share URI serves.
        byte[] jpeg = PicturePreviewActivity.Companion.getPictureResult().getData();
        preview.findViewById(R.id.share).performClick();
        Device.idle();
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.valdazo.altimeter.s.provider", stream.getAuthority());
        try (InputStream shared = Device.app().getContentResolver().openInputStream(stream)) {
            // The bytes read back through the provider equal the capture, so the JPEG is shared as
            // it is, not re-encoded.
            assertArrayEquals(jpeg, IOUtils.toByteArray(shared));
        }
        // A copy named picture.jpg is left in the app's internal files folder.
        assertTrue(new File(Device.app().getFilesDir(), "picture.jpg").exists());
    }

    @Test
    public void withoutAPictureThePreviewClosesAtOnce() {
        // pictureResult lives in the companion and is shared across instances, so it is cleared
        // here rather than assumed to be empty.
        PicturePreviewActivity.Companion.setPictureResult(null);
        assertTrue(Robolectric.buildActivity(PicturePreviewActivity.class).setup().get().isFinishing());
    }
}
