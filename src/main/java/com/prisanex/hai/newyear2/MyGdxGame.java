/*
 * Draws an Android live wallpaper with libGDX: a background image in a scene2d stage that pans
 * sideways with the wallpaper offset, with pooled particle effects drawn over it. create builds
 * the sprite batch and calls updateTex, which reads preferences from Wallpaper.pref and builds the
 * background stage. create then loads five effect templates and places seven pooled instances in
 * particlelistYanHua. Each render frame moves those seven to new random spots every five seconds,
 * adds a particle_fire effect on each touched frame, and draws only the groups that the preference
 * flags enable. The static flags openSetting and openUpdate link dispose, resize and resume so the
 * background is rebuilt after a restart or a settings change.
 */
package com.prisanex.hai.newyear2;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class MyGdxGame implements AndroidWallpaperListener, ApplicationListener {
    private Texture texture;
    private Image image;
    private SpriteBatch spriteBatch;

    /**
     * Factor applied to both dimensions of the background image in updateTex, so its aspect ratio
     * is kept.
     */
    private float imageScale=1.0f;
    /**
     * Screen size in pixels; updateTex overwrites these before create reads them, and render
     * refreshes them every frame.
     */
    private float widthSize=480,heightSize=800;
    /**
     * Horizontal wallpaper offset stored by offsetChange; render multiplies it by how far the
     * image overhangs the screen. With 0.5 and an image 200 px wider than the screen, the group
     * shifts 100 px left.
     */
    public static float offsetX = 0;

    private Stage stage;
    private Group group;

    /**
     * Selects data/bg<bgID>.jpg; it is parsed from the "bg" string preference, so a non-numeric
     * value makes updateTex throw NumberFormatException.
     */
    private int  bgID=1;

    /**
     * When true, the next render disposes the background and rebuilds it through updateTex; it is
     * set by setOpenSetting and by resize after a dispose.
     */
    static boolean openSetting=false;
    /**
     * Set by dispose so that the following resume, or a resize, triggers a rebuild of the
     * background.
     */
    static boolean openUpdate=false;
    public static void setOpenSetting(boolean value){
        openSetting=value;
    }

    /**
     * Templates loaded once in create; each pool hands out instances built from its template.
     */
    ParticleEffect effectYanHua1;
    ParticleEffect effectYanHua2;
    ParticleEffect effectYanHua3;
    ParticleEffectPool particlepoolYanHua1;
    ParticleEffectPool particlepoolYanHua2;
    ParticleEffectPool particlepoolYanHua3;
    ParticleEffect effectStar;
    ParticleEffectPool particlepoolStar;
    ParticleEffect effectHuo;
    ParticleEffectPool particlepoolHuo;
    /**
     * Seconds since the effects in particlelistYanHua were last repositioned; render resets it
     * after 5.
     */
    float timeCounter;
    /**
     * Each holds only the most recently obtained instance of its kind, and dispose frees only
     * these.
     */
    ParticleEffect temStar;
    ParticleEffect temYanHua1;
    ParticleEffect temYanHua2;
    ParticleEffect temYanHua3;
    ParticleEffect temHuo;
    /**
     * Order matters: render draws by index, with 0-1 from fireworks1, 2-3 from fireworks2, 4-5
     * from fireworks3 and 6 the star, as create adds them.
     */
    ArrayList<ParticleEffect> particlelistYanHua;
    /**
     * Grows by one entry on every frame the screen is touched.
     */
    ArrayList<ParticleEffect> particlelistHuo;



    //下面四个boolean从Wallpaper.java传来（或记录在本类）
    static boolean openFireworks1=true;
    static boolean openFireworks2=false;
    static boolean openFireworks3=false;
    static boolean openStar=false;

    /**
     * updateTex must run before scalecont is computed, because it sets heightSize from the real
     * screen height.
     */
    @Override
    public void create() {
        spriteBatch = new SpriteBatch();

        updateTex();

        // Tunes effect sizes to the screen: an 800 px tall screen gives 800/1920 ≈ 0.4167, so a
        // velocity range of 300..400 becomes about 125..167.
        float scalecont = heightSize/1920f;

        effectYanHua1 = new ParticleEffect();
        effectYanHua1.load(Gdx.files.internal("data/fireworks1.p"), Gdx.files.internal("data"));
        // Only emitter 0 of each effect is rescaled; setLow and setHigh each take a low and a high
        // bound.
        effectYanHua1.getEmitters().get(0).getXScale().setLow(1f*scalecont,16f*scalecont);
        effectYanHua1.getEmitters().get(0).getXScale().setHigh(6f*scalecont,24f*scalecont);
        effectYanHua1.getEmitters().get(0).getVelocity().setLow(100f*scalecont,150f*scalecont);
        effectYanHua1.getEmitters().get(0).getVelocity().setHigh(300f*scalecont,400f*scalecont);
        particlepoolYanHua1 = new ParticleEffectPool(effectYanHua1, 5, 10);

        effectYanHua2 = new ParticleEffect();
        effectYanHua2.load(Gdx.files.internal("data/fireworks2.p"), Gdx.files.internal("data"));
        effectYanHua2.getEmitters().get(0).getXScale().setLow(1f*scalecont,16f*scalecont);
        effectYanHua2.getEmitters().get(0).getXScale().setHigh(6f*scalecont,24f*scalecont);
        effectYanHua2.getEmitters().get(0).getVelocity().setLow(100f*scalecont,150f*scalecont);
        effectYanHua2.getEmitters().get(0).getVelocity().setHigh(300f*scalecont,400f*scalecont);
        particlepoolYanHua2 = new ParticleEffectPool(effectYanHua2, 5, 10);

        effectYanHua3 = new ParticleEffect();
        effectYanHua3.load(Gdx.files.internal("data/fireworks3.p"), Gdx.files.internal("data"));
        effectYanHua3.getEmitters().get(0).getXScale().setLow(1f*scalecont,16f*scalecont);
        effectYanHua3.getEmitters().get(0).getXScale().setHigh(6f*scalecont,24f*scalecont);
        effectYanHua3.getEmitters().get(0).getVelocity().setLow(100f*scalecont,150f*scalecont);
        effectYanHua3.getEmitters().get(0).getVelocity().setHigh(300f*scalecont,400f*scalecont);
        particlepoolYanHua3 = new ParticleEffectPool(effectYanHua3, 5, 10);

        effectStar = new ParticleEffect();
        effectStar.load(Gdx.files.internal("data/star.p"), Gdx.files.internal("data"));
        effectStar.getEmitters().get(0).getXScale().setLow(30f*scalecont,60f*scalecont);
        effectStar.getEmitters().get(0).getXScale().setHigh(60f*scalecont,60f*scalecont);
        particlepoolStar = new ParticleEffectPool(effectStar, 5, 10);

        effectHuo = new ParticleEffect();
        effectHuo.load(Gdx.files.internal("data/particle_fire.p"), Gdx.files.internal("data"));
        effectHuo.getEmitters().get(0).getXScale().setHigh(10f*scalecont,10f*scalecont);
        effectHuo.getEmitters().get(0).getVelocity().setHigh(60f*scalecont,600f*scalecont);
        particlepoolHuo = new ParticleEffectPool(effectHuo, 5, 10);

        particlelistYanHua = new ArrayList<ParticleEffect>();    //粒子特效集合
        particlelistHuo = new ArrayList<ParticleEffect>();    //粒子特效集合

        // y spans the upper half in bottom-up coordinates: with height 800 it is 400 +
        // round(random*400), so between 400 and 800.
        for (int i=0;i<2;i++){
            int x = (int) Math.round(Math.random() * Gdx.graphics.getWidth());
            int y = (int) (Gdx.graphics.getHeight()/2 + Math.round(Math.random() * (Gdx.graphics.getHeight() - Gdx.graphics.getHeight()/2)));
            temYanHua1 = particlepoolYanHua1.obtain();
            temYanHua1.setPosition(x, y);
            particlelistYanHua.add(temYanHua1);
        }
        for (int i=0;i<2;i++){
            int x = (int) Math.round(Math.random() * Gdx.graphics.getWidth());
            int y = (int) (Gdx.graphics.getHeight()/2 + Math.round(Math.random() * (Gdx.graphics.getHeight() - Gdx.graphics.getHeight()/2)));
            temYanHua2 = particlepoolYanHua2.obtain();
            temYanHua2.setPosition(x, y);
            particlelistYanHua.add(temYanHua2);
        }
        for (int i=0;i<2;i++){
            int x = (int) Math.round(Math.random() * Gdx.graphics.getWidth());
            int y = (int) (Gdx.graphics.getHeight()/2 + Math.round(Math.random() * (Gdx.graphics.getHeight() - Gdx.graphics.getHeight()/2)));
            temYanHua3 = particlepoolYanHua3.obtain();
            temYanHua3.setPosition(x, y);
            particlelistYanHua.add(temYanHua3);
        }

        // The star starts at screen centre, but render later moves it along with the other entries
        // every five seconds.
        temStar = particlepoolStar.obtain();
        temStar.setPosition(widthSize/2,heightSize/2);
        particlelistYanHua.add(temStar);

    }

    /**
     * Reads the screen size and preferences, then builds a new texture, image, group and stage;
     * render disposes the old texture and stage before calling it again.
     */
    public void updateTex(){
        widthSize = Gdx.graphics.getWidth();
        heightSize = Gdx.graphics.getHeight();
        openFireworks1 = Wallpaper.pref.getBoolean("Fireworks1",true);
        openFireworks2 = Wallpaper.pref.getBoolean("Fireworks2",false);
        openFireworks3 = Wallpaper.pref.getBoolean("Fireworks3",false);
        openStar = Wallpaper.pref.getBoolean("Star",false);
        bgID = Integer.parseInt(Wallpaper.pref.getString("bg","1"));
        // For example, bgID 2 loads data/bg2.jpg.
        texture = new Texture(new FileReader("data/bg"+bgID+".jpg",Wallpaper.context,Wallpaper.pkName.length()));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        image = new Image(texture);
        image.setPosition(0, 0);



        if(Wallpaper.portrait){  //手机竖屏放置时属于竖屏
            // Example: a 1920-high image on an 800-high screen gives imageScale ≈ 0.4167, and the
            // width is scaled by the same factor to keep the aspect ratio.
            imageScale = heightSize / image.getHeight();
            image.setSize(imageScale * image.getWidth(), heightSize);
        } else {
            // Landscape fits the width instead: a 1280 px screen with a 1080 px wide image gives
            // about 1.185, and the height is scaled by the same factor.
            imageScale = widthSize / image.getWidth();
            image.setSize(widthSize, imageScale * image.getHeight());
        }
        group=new Group();
        group.setPosition(0, 0);
        stage = new Stage();
        // Touches for particle_fire are read by polling Gdx.input in render, not through the
        // stage.
        Gdx.input.setInputProcessor(stage);
        group.addActor(image);
        stage.addActor(group);
    }

    /**
     * Besides freeing resources, it sets openUpdate so that resume or resize rebuilds the
     * background.
     */
    @Override
    public void dispose() {
        if (texture!=null)
            texture.dispose();
        group.clear();
        image.clearActions();
        stage.dispose();
        spriteBatch.dispose();
        effectYanHua1.dispose();
        effectYanHua2.dispose();
        effectYanHua3.dispose();
        effectHuo.dispose();
        if(temHuo!=null)temHuo.dispose();
        particlepoolHuo.clear();
        if(temYanHua1!=null)temYanHua1.dispose();
        particlepoolYanHua1.clear();
        if(temYanHua2!=null)temYanHua2.dispose();
        particlepoolYanHua2.clear();
        if(temYanHua3!=null)temYanHua3.dispose();
        particlepoolYanHua3.clear();
        if(effectStar!=null)effectStar.dispose();
        if(temStar!=null)temStar.dispose();
        if(particlepoolStar!=null)particlepoolStar.clear();

        openUpdate=true;
    }

    @Override
    public void render() {
        // The old texture and stage are disposed before updateTex replaces them, so the earlier
        // GPU objects are not left behind.
        if (openSetting){
            openSetting=false;
            group.clear();
            image.clearActions();
            texture.dispose();
            stage.dispose();
            updateTex();
        }
        // Reset every frame so the batch draws in pixel coordinates that match the current surface
        // size after a rotation or resize.
        spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        float delta = Gdx.graphics.getDeltaTime();
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Exceptions from the stage are swallowed so that a failure there does not stop the
        // particle drawing below.
        try {
            widthSize = Gdx.graphics.getWidth();
            heightSize = Gdx.graphics.getHeight();
            stage.act();
            stage.draw();
            stage.getViewport().update((int) widthSize, (int) heightSize, true);
            group.setPosition(-offsetX * (image.getWidth()-widthSize), 0);

        }catch (Exception e){}

        try {

            timeCounter += delta;   //计时累加
            // Once more than 5 seconds have passed, every effect in the list jumps to a random
            // point in the upper half; the counter is reset to 0, so any extra fraction of a
            // second is dropped.
            if (timeCounter > 5) {
                timeCounter = 0;
                for (int i = 0; i < particlelistYanHua.size(); i++) {
                    int x = (int) Math.round(Math.random() * Gdx.graphics.getWidth());
                    int y = (int) (Gdx.graphics.getHeight() / 2 + Math.round(Math.random() * (Gdx.graphics.getHeight() - Gdx.graphics.getHeight() / 2)));
                    particlelistYanHua.get(i).setPosition(x, y);
                }
            }
            // Input y counts down from the top while the batch counts up, hence the flip: with
            // height 800, a touch at y 100 places the effect at 700.
            if (Gdx.input.isTouched()) {
                temHuo = particlepoolHuo.obtain();
                temHuo.setPosition(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
                particlelistHuo.add(temHuo);
            }

            spriteBatch.begin();
            // draw with a delta both advances and renders an effect, so an effect whose flag is
            // off is paused rather than run off screen.
            if(openFireworks1){
                particlelistYanHua.get(0).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                particlelistYanHua.get(1).draw(spriteBatch, Gdx.graphics.getDeltaTime());
            }
            if(openFireworks2){
                particlelistYanHua.get(2).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                particlelistYanHua.get(3).draw(spriteBatch, Gdx.graphics.getDeltaTime());
            }
            if(openFireworks3){
                particlelistYanHua.get(4).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                particlelistYanHua.get(5).draw(spriteBatch, Gdx.graphics.getDeltaTime());
            }
            if(openStar){
                particlelistYanHua.get(6).draw(spriteBatch, Gdx.graphics.getDeltaTime());
            }

            for (int i = 0; i < particlelistHuo.size(); i++) {
                particlelistHuo.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
            }
            spriteBatch.end();

            // Effects whose particles have all finished are dropped from the lists.
            for (int i = 0; i < particlelistYanHua.size(); i++) {//清除粒子特效
                if (particlelistYanHua.get(i).isComplete()) {
                    particlelistYanHua.remove(i);
                }
            }
            for (int i = 0; i < particlelistHuo.size(); i++) {//清除粒子特效
                if (particlelistHuo.get(i).isComplete()) {
                    particlelistHuo.remove(i);
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void resize(int width, int height) {
        // Only after a dispose; the actual rebuild happens in the next render.
        if(openUpdate) {
            openSetting=true;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Rebuilds the background once after a dispose and clears the flag, so later resumes do
        // nothing.
        if (openUpdate) {
            openUpdate=false;
            updateTex();
        }
    }

    public boolean needsGL20() {
        return false;
    }

    @Override
    public void iconDropped(int x, int y) {
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // Only the horizontal offset is used; render reads it every frame to pan the group.
        offsetX=xOffset;
    }

    /**
     * The other wallpaper callbacks here take no action.
     */
    @Override
    public void previewStateChange(boolean isPreview) {
    }
}
