/*
 * Starts the wallpaper service and its engine on a 480x800 surface, then calls AndroidGraphics'
 * surface and frame callbacks from its own thread under the lock on this object.
 */
package com.prisanex.hai.newyear2;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Android system and the device's GL thread: binds Wallpaper, gives its engine a
 * 480x800 surface and renders frames on a thread of its own at about 60 a second. Run alone, it
 * prints once a second what the wallpaper shows, for -Dseconds (5 by default), then destroys the
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    public static final int WIDTH = 480, HEIGHT = 800;

    public Wallpaper service;
    public WallpaperService.Engine engine;
    private ServiceController<Wallpaper> controller;
    private Thread renderThread;
    private volatile boolean running;
    private volatile Throwable failure;
    private long frames;

    /**
     * Each GL10 call here draws nothing and returns null, except glGetString, which reports OpenGL
     * ES 2.0, whereas a device's GL renders and returns real values.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    @Test
    public void run() throws InterruptedException {
        start();
        for (int i = Integer.getInteger("seconds", 5); i > 0; i--) {
            Thread.sleep(1000);
            System.out.println(status());
        }
        stop();
    }

    public void start() {
        controller = Robolectric.buildService(Wallpaper.class).create();
        service = controller.get();
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, WIDTH, HEIGHT);
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        frames = 0;
        failure = null;
        running = true;
        renderThread = new Thread(() -> {
            try {
                graphics.onSurfaceCreated(gl, null);
                graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
                while (running) {
                    synchronized (this) {
                        graphics.onDrawFrame(gl);
                        frames++;
                        notifyAll();
                    }
                    Thread.sleep(16);
                }
            } catch (Throwable t) {
                failure = t;
            }
        }, "GLThread host");
        renderThread.start();
    }

    /** Waits until the render thread has drawn count more frames. */
    public synchronized void frames(int count) throws InterruptedException {
        long target = frames + count;
        while (frames < target) {
            if (failure != null) throw new AssertionError("render thread failed", failure);
            wait(100);
        }
    }

    public void stop() throws InterruptedException {
        if (!running) return;
        running = false;
        renderThread.join();
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        controller.destroy();
    }

    public MyGdxGame game() {
        return (MyGdxGame) Gdx.app.getApplicationListener();
    }

    /** The background image, found through the stage that MyGdxGame gives input to. */
    public Actor background() {
        Group group = (Group) ((Stage) Gdx.input.getInputProcessor()).getActors().first();
        return group.getChildren().first();
    }

    public synchronized String status() {
        Actor image = background();
        return "frame " + frames + ": background " + Math.round(image.getWidth()) + "x" + Math.round(image.getHeight())
                + " at x " + Math.round(image.getParent().getX()) + "; effects on:"
                + (MyGdxGame.openFireworks1 ? " fireworks1" : "") + (MyGdxGame.openFireworks2 ? " fireworks2" : "")
                + (MyGdxGame.openFireworks3 ? " fireworks3" : "") + (MyGdxGame.openStar ? " star" : "")
                + "; fire effects alive: " + game().particlelistHuo.size();
    }
}
