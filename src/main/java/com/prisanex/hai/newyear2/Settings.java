package com.prisanex.hai.newyear2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen, opened from the wallpaper picker. */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The wallpaper rebuilds with the new settings on its next frame.
        MyGdxGame.setOpenSetting(true);
    }
}
