/*
 * Runs the wallpaper on WallpaperHost's 480x800 surface and checks background size and panning,
 * active effects, touch fire, effect repositioning, orientation rebuilds and a full restart. Game
 * state is read inside synchronized (host), the lock the render thread holds while drawing.
 */
package com.prisanex.hai.newyear2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final WallpaperHost host = new WallpaperHost();

    /**
     * stop() returns at once when the host is not running, so a test that already stopped it still
     * passes through here.
     */
    @After
    public void stop() throws InterruptedException {
        host.stop();
    }

    @Test
    public void startsAndDrawsTheBackgroundAtTheScreensHeight() throws InterruptedException {
        host.start();
        host.frames(3);
        Actor image = host.background();
        assertEquals(800, image.getHeight(), 0.01);
        // The height fills the 800-pixel screen and the width keeps a 1600:1200 ratio: 800 * 1600
        // / 1200 is about 1066.67.
        assertEquals(800 * 1600 / 1200f, image.getWidth(), 0.01);
    }

    @Test
    public void launcherOffsetPansTheBackground() throws InterruptedException {
        host.start();
        // An x offset of 0 puts the group at x 0. An offset of 1 aligns the image's right edge
        // with the screen's, so x is 480 - 1066.67, about -586.67.
        host.engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
        host.frames(3);
        Actor image = host.background();
        assertEquals(0, image.getParent().getX(), 0.01);
        host.engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
        host.frames(3);
        assertEquals(WallpaperHost.WIDTH, image.getParent().getX() + image.getWidth(), 0.01);
    }

    @Test
    public void drawsOnlyTheSwitchedOnEffects() throws InterruptedException {
        // commit() writes before start(), so the wallpaper reads these values when it first
        // builds.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Fireworks1", false).putBoolean("Fireworks2", true).putBoolean("Star", true).commit();
        host.start();
        host.frames(20);
        synchronized (host) {
            List<ParticleEffect> effects = host.game().particlelistYanHua;
            for (int i = 0; i < 7; i++) {
                // With Fireworks1 off and Fireworks2 and Star on, only effects 2, 3 and 6 of the
                // seven may have live particles.
                boolean on = i == 2 || i == 3 || i == 6;
                assertEquals("effect " + i, on, effects.get(i).getEmitters().first().getActiveCount() > 0);
            }
        }
    }

    @Test
    public void heldTouchAddsFireAtTheFlippedPointUntilReleased() throws InterruptedException {
        host.start();
        host.frames(1);
        // The touch y counts from the top, and the emitter is expected at 800 - 200 = 600 with y
        // counting up.
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        host.frames(5);
        synchronized (host) {
            List<ParticleEffect> fire = host.game().particlelistHuo;
            assertTrue(fire.size() >= 3);
            ParticleEmitter emitter = fire.get(0).getEmitters().first();
            assertEquals(100, emitter.getX(), 0.01);
            assertEquals(600, emitter.getY(), 0.01);
        }
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        // With a 16 ms sleep per frame, 90 frames give at least 1.4 seconds for released fire to
        // finish and be removed.
        host.frames(90);
        assertEquals(0, host.game().particlelistHuo.size());
    }

    @Test
    public void effectsMoveToNewSpotsInTheUpperHalfEveryFiveSeconds() throws InterruptedException {
        host.start();
        host.frames(1);
        List<Float> first = positions();
        // Spots are unchanged at 3 seconds but must differ by 6, so they move in between.
        Thread.sleep(3000);
        assertEquals(first, positions());
        Thread.sleep(3000);
        List<Float> moved = positions();
        assertNotEquals(first, moved);
        for (int i = 0; i < moved.size(); i += 2) {
            assertTrue(moved.get(i) >= 0 && moved.get(i) <= WallpaperHost.WIDTH);
            assertTrue(moved.get(i + 1) >= WallpaperHost.HEIGHT / 2 && moved.get(i + 1) <= WallpaperHost.HEIGHT);
        }
    }

    /**
     * Collects each effect's first-emitter x and y as pairs, under the host lock so no frame runs
     * mid-read.
     */
    private List<Float> positions() {
        List<Float> positions = new ArrayList<>();
        synchronized (host) {
            for (ParticleEffect effect : host.game().particlelistYanHua) {
                positions.add(effect.getEmitters().first().getX());
                positions.add(effect.getEmitters().first().getY());
            }
        }
        return positions;
    }

    @Test
    public void rebuildScalesTheBackgroundToTheWidthInLandscapeAndTheHeightInPortrait() throws InterruptedException {
        host.start();
        Configuration configuration = new Configuration();
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.service.onConfigurationChanged(configuration);
        // Setting the flag makes the next frame rebuild. In landscape the background then fits
        // width 480 and height 480 * 1200 / 1600 = 360.
        MyGdxGame.setOpenSetting(true);
        host.frames(3);
        assertEquals(WallpaperHost.WIDTH, host.background().getWidth(), 0.01);
        assertEquals(360, host.background().getHeight(), 0.01);
        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        host.service.onConfigurationChanged(configuration);
        MyGdxGame.setOpenSetting(true);
        host.frames(3);
        assertEquals(800, host.background().getHeight(), 0.01);
    }

    @Test
    public void stoppedAndStartedAgainRebuildsTheBackgroundAndRenders() throws InterruptedException {
        host.start();
        host.frames(3);
        MyGdxGame first = host.game();
        host.stop();
        host.start();
        host.frames(3);
        // stop() destroys the service, so the next start() must create a new MyGdxGame that
        // rebuilds its background.
        assertNotEquals(first, host.game());
        assertEquals(800, host.background().getHeight(), 0.01);
    }
}
