/*
 * Runs a libGDX listener as an Android live wallpaper, with touch input on and sensors, wake lock
 * and audio off. The context, package name and default preferences go into static fields before
 * the listener starts, and a static flag follows the screen orientation on configuration changes.
 */
package com.prisanex.hai.newyear2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class Wallpaper extends AndroidLiveWallpaperService {

    // true while the screen is in portrait orientation
    public static boolean portrait = true;
    /**
     * This and the next two fields stay null until onCreateApplication assigns them.
     */
    public static SharedPreferences pref;
    public static String pkName;
    public static Context context;

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();

        context = this.getApplicationContext();
        pkName = this.getPackageName();


        final AndroidApplicationConfiguration config
                = new AndroidApplicationConfiguration();

        config.getTouchEventsForLiveWallpaper = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useRotationVectorSensor = false;
        config.useGyroscope = false;
        config.useWakelock = false;
        config.disableAudio = true;
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        ApplicationListener listener = new MyGdxGame();

        // The listener starts only here, after every static field has been set.
        initialize(listener, config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        // Orientations other than portrait or landscape leave portrait as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        }

        // The flag is updated before the change goes on to the wallpaper backend.
        super.onConfigurationChanged(newConfig);
    }

}
