/*
 * Opens a screen that uses Glide to load the file whose path is in the "gif" extra into its
 * ImageView, decoded as an animated gif.
 */
package com.tormeza.app.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.kevydownda.app.R;

import java.io.File;

/**
 * Shows the gif whose path comes in the extra "gif", animated.
 */
public class GifanimateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        // A missing extra makes the File constructor throw.
        Glide.with(this).asGif().load(new File(getIntent().getStringExtra("gif"))).into((ImageView) findViewById(R.id.gif));
    }
}
