/*
 * Decodes the picture file named by the "Image" string extra and shows it full size in one image
 * view.
 */
package com.valdazo.altimeter.s.camera;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdazo.altimeter.s.R;

/** Shows the picture file whose path comes in the extra "Image". */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView image = findViewById(R.id.image);
        // BitmapFactory.decodeFile returns null for a missing path or an undecodable file, and the
        // view then shows no picture.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Image")));
    }
}
