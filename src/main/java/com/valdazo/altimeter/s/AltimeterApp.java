/*
 * Sets up the application object, which Android creates before any activity, and initialises
 * FastSave there so every screen can read and write settings.
 */
package com.valdazo.altimeter.s;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/** Initialises FastSave once, before any screen asks for it. */
public class AltimeterApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
