/*
 * Drives the settings screen through Robolectric while WallpaperHost renders the wallpaper. It
 * then checks that the changes reach the running wallpaper: the settings change listener calls
 * MyGdxGame.setOpenSetting(true), and ten frames later the background texture and the effect at
 * index 2 must reflect the new choices.
 */
package com.prisanex.hai.newyear2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void tickingFireworks2AndPickingBackground2ChangesTheRunningWallpaper() throws InterruptedException {
        WallpaperHost host = new WallpaperHost();
        host.start();
        host.frames(3);
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.getListView().performItemClick(null, 1, 1);
        settings.getListView().performItemClick(null, 4, 4);
        // Runs the queued main-thread work so the list dialog opened by the click at position 4 is
        // showing before an item is picked in it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        host.frames(10);
        Image image = (Image) host.background();
        assertEquals("data/bg2.jpg", ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().toString());
        // The render thread draws each frame while holding this same lock, so the emitters are
        // read between frames.
        synchronized (host) {
            assertTrue(host.game().particlelistYanHua.get(2).getEmitters().first().getActiveCount() > 0);
        }
        host.stop();
    }
}
