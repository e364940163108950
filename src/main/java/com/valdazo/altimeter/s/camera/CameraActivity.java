/*
 * Shows the camera preview and takes a snapshot when the button is pressed. The finished picture
 * arrives in onPictureTaken. It is stored on PicturePreviewActivity's companion, and then that
 * screen is started to show it.
 */
package com.valdazo.altimeter.s.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.cameraview.CameraListener;
import com.valdazo.altimeter.s.cameraview.CameraView;
import com.valdazo.altimeter.s.cameraview.PictureResult;

/** The capture screen: a snapshot goes to PicturePreviewActivity. */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        CameraView camera = findViewById(R.id.camera);
        // The camera view follows this activity's lifecycle, so it is opened and closed with the
        // screen and needs no calls in onPause or onDestroy here.
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The result goes through a static on the preview's companion, not through the
                // intent. It must be stored before startActivity, because the preview reads it
                // when it is created.
                PicturePreviewActivity.Companion.setPictureResult(result);
                startActivity(new Intent(CameraActivity.this, PicturePreviewActivity.class));
            }
        });
        // takePictureSnapshot returns nothing; the picture comes back later through
        // onPictureTaken.
        findViewById(R.id.takePictureSnapshot).setOnClickListener(view -> camera.takePictureSnapshot());
    }
}
