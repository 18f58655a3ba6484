/*
 * Runs a startup scene in two phases. setUp is called repeatedly and uses GameState.loadStep as a
 * step counter. It loads logos, interface images and fonts one group per call, then builds the 3D
 * intro world. frame drives the intro by wall-clock time: it moves the viewpoint along the level
 * path and renders track, dust, player and scenery. It then masks bands of the screen and draws
 * the logos over them for the current orientation. pause and resume freeze that clock.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Splash scene: loads in slices through setUp, then plays a 3D intro under the logos for 3000
 * ms before switching to scenes[1].
 */
public final class SplashScreen extends Scene {
    private Image publisherLogo;
    private Image developerLogo;
    private Image titleLogo;
    private Image licensorLogo;
    private Image textLogo;
    private boolean active;
    private long elapsedMs;
    private int savedNextScene;
    private CarModel leftDust;
    private CarModel rightDust;
    private Hud scenery;
    private Camera cameraRig;
    private float pathProgress;
    public AffineTrans transform;
    public Vector3D viewPosition;
    public int lastX;
    public int lastZ;
    private long lastTime;
    private long prevTime;
    private long frameDelta;
    private boolean paused = false;

    // Loads resources one step per call; returns 1 while loading continues, 0 once the scene is set up.
    @Override
    public final int setUp() {
        // Steps run in the order 60, 70, 75, 80, 85, 87, 89. Any other loadStep value, including
        // the 90 set by the last step, falls to the final setup branch.
        if (GameState.loadStep == 60) {
            // A load that throws is only printed, and the scene slots below are filled either way.
            // headerHeight keeps its old value if any load before it throws.
            try {
                this.publisherLogo = ImageLoader.load("/content/interface/splash/glu_logo.png");
                this.titleLogo = ImageLoader.load("/content/interface/splash/vrally3d_logo.png");
                this.developerLogo = ImageLoader.load("/content/interface/splash/fishlabs_logo.png");
                this.textLogo = ImageLoader.load("/content/interface/splash/text.png");
                this.licensorLogo = ImageLoader.load("/content/interface/splash/atari_logo.png");
                // In orientation 0, frame sizes its top band from this height.
                GameState.headerHeight = this.titleLogo.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameState.scenes[0] = new RaceScreen2();
            GameState.scenes[1] = new RaceScreen();
            GameState.scenes[3] = new TitleScene();
            GameState.scenes[4] = new RaceScene();
            GameState.loadStep = 70;
            return 1;
        } else if (GameState.loadStep == 70) {
            GameState.loadingBar = ImageLoader.load("/content/interface/loading_bar.png");
            LapTimeHud.loadImages();
            SoundMenuItem.scrollImage = ImageLoader.load("/content/interface/soft_scroll.png");
            SoundMenuItem.scrollDownImage = ImageLoader.load("/content/interface/soft_scroll_down.png");
            SoundMenuItem.scrollUpImage = ImageLoader.load("/content/interface/soft_scroll_up.png");
            ActionItem.miniSchlossImage = ImageLoader.load("/content/interface/mini_schloss.png");
            GameState.loadStep = 75;
            return 1;
        } else if (GameState.loadStep == 75) {
            TextRenderer.loadFont("/content/interface/fontbig_59B9E6_number.png");
            GameState.loadStep = 80;
            return 1;
        } else if (GameState.loadStep == 80) {
            TextRenderer.loadFont("/content/interface/fontbig_F5050F_number.png");
            GameState.loadStep = 85;
            return 1;
        } else if (GameState.loadStep == 85) {
            TextRenderer.loadFont("/content/interface/font700_weiss_number.png");
            GameState.loadStep = 87;
            return 1;
        } else if (GameState.loadStep == 87) {
            TextRenderer.loadFont("/content/interface/font700_blau_number.png");
            GameState.loadStep = 89;
            return 1;
        } else if (GameState.loadStep == 89) {
            TextRenderer.setFontHeight(15, 2);
            TextRenderer.setFontHeight(15, 3);
            TextRenderer.setFontHeight(15, 4);
            TextRenderer.setFontHeight(15, 5);
            TextRenderer.setSpacing(1, 2);
            TextRenderer.setSpacing(1, 3);
            TextRenderer.setSpacing(1, 4);
            TextRenderer.setSpacing(1, 5);
            GameState.loadStep = 90;
            return 1;
        } else {
            if (GameState.musicOn) {
                GameState.sound.play();
            }
            // tearDown() restores this value; nextScene reads 3 while the splash runs.
            this.savedNextScene = GameState.nextScene;
            GameState.nextScene = 3;
            this.lastZ = 0;
            this.lastX = 0;
            // frame adds elapsed milliseconds divided by 3000 to this, so after the full 3000 ms
            // it reaches about 1.2.
            this.pathProgress = 0.2f;
            this.transform = new AffineTrans();
            this.transform.setIdentity();
            this.viewPosition = new Vector3D();
            World.reset();
            World.setPaused(false);
            RaceEngine.reset();
            RaceEngine.load("/content/level/splash.wb1", false);
            // The two dust emitters share every parameter except the x offset, 20 versus 136.
            this.leftDust = new CarModelAdvanced(16, 200, 500, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(20, 20, 100), World.viewpoint);
            this.rightDust = new CarModelAdvanced(16, 200, 500, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(136, 20, 100), World.viewpoint);
            // The first updateScene call replaces this view with the camera that
            // RaceEngine.getCamera returns.
            this.cameraRig = new CameraView(GameState.screenWidth, GameState.screenHeight);
            ((CameraView) this.cameraRig).node = World.viewpoint;
            ((CameraView) this.cameraRig).setEyePosition(World.player.getEyePosition());
            // The fifth argument converts the start angle from degrees into 4096 units per turn
            // and negates it, so 90 gives -1024.
            World.viewpoint.setPose((int) RaceEngine.startPose[0], 0, (int) RaceEngine.startPose[2], 0, -((int) ((RaceEngine.startPose[3] / 360.0f) * 4096.0f)), 0);
            World.player.update(0L, 0);
            this.scenery = new Hud(RaceEngine.getTextures()[0], World.viewpoint, RaceEngine.trackData);
            RaceEngine.attach(World.viewpoint, World.player);
            // Both timestamps start equal, so the first frame's delta covers only the time since
            // setup finished.
            this.prevTime = System.currentTimeMillis();
            this.lastTime = this.prevTime;
            this.elapsedMs = 0L;
            GameState.loadStep = -1;
            // isReady reports this flag, so it is true from setup until tearDown() clears it.
            this.active = true;
            return 0;
        }
    }

    @Override
    public final void tearDown() {
        // Drops the logo images and resets World and RaceEngine, undoing what the final setUp
        // branch built.
        this.publisherLogo = null;
        this.developerLogo = null;
        this.titleLogo = null;
        this.licensorLogo = null;
        World.reset();
        RaceEngine.reset();
        this.cameraRig = null;
        GameState.nextScene = this.savedNextScene;
        System.gc();
        this.active = false;
    }

    @Override
    public final boolean isReady() {
        return this.active;
    }

    /**
     * Advances the intro one frame; the dust follows the view by the x/z change of viewPosition.
     */
    public final void updateScene() {
        // The path is sampled at the current progress and the viewpoint placed there before its
        // position is read, so viewPosition holds this frame's point.
        this.transform = RaceEngine.path.getTransform(this.pathProgress, this.transform);
        World.viewpoint.setTransform(this.transform);
        this.lastX = this.viewPosition.x;
        this.lastZ = this.viewPosition.z;
        this.viewPosition = World.viewpoint.getPosition(this.viewPosition);
        this.leftDust.update();
        this.rightDust.update();
        RaceEngine.update(this.frameDelta);
        this.cameraRig = RaceEngine.getCamera(this.viewPosition.x, this.viewPosition.z);
        this.cameraRig.setDistance(512);
        // Movement of the view this frame: lastX 100 and a new x of 112 give dx 12, which both
        // emitters receive.
        int dx = this.viewPosition.x - this.lastX;
        int dz = this.viewPosition.z - this.lastZ;
        World.player.update(50L, 0);
        World.player.setWheelSpin(RaceEngine.path.getProgress() / 3000.0f);
        this.leftDust.spawn(dx, dz);
        this.rightDust.spawn(dx, dz);
        this.lastX = this.viewPosition.x;
        this.lastZ = this.viewPosition.z;
    }

    @Override
    public final void frame(int keys) {
        // loadStep stays -1 while the scene runs, so setUp falls into its final branch if it is
        // called again.
        GameState.loadStep = -1;
        this.prevTime = this.lastTime;
        this.lastTime = System.currentTimeMillis();
        this.frameDelta = this.lastTime - this.prevTime;
        // While paused, elapsed time does not grow. resume() resets lastTime so the paused span
        // is not counted on resume.
        if (this.paused) {
            this.prevTime = this.lastTime;
            return;
        }
        this.elapsedMs += this.frameDelta;
        // The intro draws only while elapsed time is under 3000 ms; the frame that reaches 3000
        // draws nothing and switches scenes below.
        if (this.elapsedMs < 3000) {
            // 16777215 is 0xFFFFFF, white. The mask bands below reuse this color, since nothing
            // sets another before them.
            GameState.graphics.setColor(16777215);
            GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            // At 50 ms per frame this adds about 0.0167. Progress passes 0.5, where the player
            // starts being drawn, after about 900 ms of elapsed time.
            this.pathProgress += this.frameDelta / 3000.0f;
            updateScene();
            this.cameraRig.update(0L);
            // Any exception from 3D rendering is dropped, so the bands and logos are still drawn
            // over whatever got rendered.
            try {
                GameState.graphics3D.bind(GameState.graphics);
                RaceEngine.render(this.cameraRig, GameState.graphics3D, GameState.effect);
                this.leftDust.render(this.cameraRig, GameState.graphics3D, GameState.effect);
                this.rightDust.render(this.cameraRig, GameState.graphics3D, GameState.effect);
                // This flush draws track and dust; the player and scenery are queued after it and
                // flushed by the second call.
                GameState.graphics3D.flush();
                if (this.pathProgress > 0.5d) {
                    World.player.render(this.cameraRig, GameState.graphics3D, GameState.effect);
                }
                this.scenery.render(this.cameraRig, GameState.graphics3D, GameState.effect);
                GameState.graphics3D.flush();
                GameState.graphics3D.release(GameState.graphics);
            } catch (Exception e) {
            }
            // Bands in the fill color hide the 3D view where the logos go. In orientation 0 on a
            // 320-pixel-high screen, the bottom band starts at 320 * 4 / 5 = 256. Orientations 1
            // and 2 put the bands at the sides, each sized from the title image height plus 5.
            switch (GameState.orientation) {
                case 0:
                    GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.headerHeight + 10);
                    GameState.graphics.fillRect(0, (GameState.screenHeight * 4) / 5, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 1:
                    GameState.graphics.fillRect(0, 0, GameState.screenWidth / 5, GameState.screenHeight);
                    GameState.graphics.fillRect((GameState.screenWidth - this.titleLogo.getHeight()) - 5, 0, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 2:
                    GameState.graphics.fillRect(0, 0, this.titleLogo.getHeight() + 5, GameState.screenHeight);
                    GameState.graphics.fillRect((GameState.screenWidth * 4) / 5, 0, GameState.screenWidth, GameState.screenHeight);
                    break;
            }
            // Orientation 0 draws the images upright; 1 and 2 draw them turned 90 and 270 degrees
            // with drawRegion, where a rotated image's on-screen width is its height. The title is
            // placed from the screen size in every orientation, the other images mostly at fixed
            // pixel coordinates.
            switch (GameState.orientation) {
                case 0:
                    GameState.graphics.drawImage(this.titleLogo, GameState.screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
                    GameState.graphics.drawImage(this.developerLogo, 224 - this.developerLogo.getWidth(), 285 - this.developerLogo.getHeight(), Graphics.TOP | Graphics.LEFT);
                    GameState.graphics.drawImage(this.publisherLogo, 47, 285 - this.publisherLogo.getHeight(), Graphics.TOP | Graphics.LEFT);
                    GameState.graphics.drawImage(this.licensorLogo, 10, 285 - this.licensorLogo.getHeight(), Graphics.TOP | Graphics.LEFT);
                    GameState.graphics.drawImage(this.textLogo, 224 - this.textLogo.getWidth(), GameState.screenHeight - this.textLogo.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    // Anchor 0 counts as TOP | LEFT in MIDP, and the 20 below is TOP | LEFT as a
                    // number (16 + 4). The title is centered vertically by subtracting half its
                    // width, which is its rotated height.
                    GameState.graphics.drawRegion(this.titleLogo, 0, 0, this.titleLogo.getWidth(), this.titleLogo.getHeight(), Sprite.TRANS_ROT90, GameState.screenWidth - this.titleLogo.getHeight() - 5, (GameState.screenHeight >> 1) - (this.titleLogo.getWidth() >> 1), 0);
                    GameState.graphics.drawRegion(this.developerLogo, 0, 0, this.developerLogo.getWidth(), this.developerLogo.getHeight(), Sprite.TRANS_ROT90, 30, 250, 20);
                    GameState.graphics.drawRegion(this.publisherLogo, 0, 0, this.publisherLogo.getWidth(), this.publisherLogo.getHeight(), Sprite.TRANS_ROT90, 30, 47, 20);
                    GameState.graphics.drawRegion(this.licensorLogo, 0, 0, this.licensorLogo.getWidth(), this.licensorLogo.getHeight(), Sprite.TRANS_ROT90, 30, 10, 20);
                    // The text image is placed so it ends where the rotated developer logo ends,
                    // at 250 plus that logo's width.
                    GameState.graphics.drawRegion(this.textLogo, 0, 0, this.textLogo.getWidth(), this.textLogo.getHeight(), Sprite.TRANS_ROT90, 1, (250 + this.developerLogo.getWidth()) - this.textLogo.getWidth(), 20);
                    break;
                case 2:
                    GameState.graphics.drawRegion(this.titleLogo, 0, 0, this.titleLogo.getWidth(), this.titleLogo.getHeight(), Sprite.TRANS_ROT270, 5, (GameState.screenHeight >> 1) - (this.titleLogo.getWidth() >> 1), 0);
                    GameState.graphics.drawRegion(this.developerLogo, 0, 0, this.developerLogo.getWidth(), this.developerLogo.getHeight(), Sprite.TRANS_ROT270, 210 - this.developerLogo.getHeight(), 70 - this.developerLogo.getWidth(), 20);
                    GameState.graphics.drawRegion(this.publisherLogo, 0, 0, this.publisherLogo.getWidth(), this.publisherLogo.getHeight(), Sprite.TRANS_ROT270, 210 - this.publisherLogo.getHeight(), 273 - this.publisherLogo.getWidth(), 20);
                    GameState.graphics.drawRegion(this.licensorLogo, 0, 0, this.licensorLogo.getWidth(), this.licensorLogo.getHeight(), Sprite.TRANS_ROT270, 210 - this.licensorLogo.getHeight(), 310 - this.licensorLogo.getWidth(), 20);
                    GameState.graphics.drawRegion(this.textLogo, 0, 0, this.textLogo.getWidth(), this.textLogo.getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth - this.textLogo.getHeight() - 1, 70 - this.developerLogo.getWidth(), 20);
                    break;
            }
            // Fire skips the rest of the intro; bit 16384 pops this screen.
            if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                // Fire leads to the same scene change as the timeout below.
                GameState.nextScene = 0;
                GameState.sceneManager.setScene(GameState.scenes[1]);
                return;
            } else if ((keys & 16384) != 0) {
                GameState.sceneManager.popScreen();
                return;
            } else {
                return;
            }
        }
        // Reached only once elapsed time hits 3000 ms. nextScene, set to 3 in setUp, becomes 0
        // here before the switch, and tearDown writes the saved value back over it.
        GameState.nextScene = 0;
        GameState.sceneManager.setScene(GameState.scenes[1]);
    }

    @Override
    public final void pause() {
        // Pauses timing and the music; resume() resumes both, the music only while musicOn
        // is set.
        this.paused = true;
        GameState.sound.pause();
    }

    @Override
    public final void resume() {
        this.paused = false;
        this.lastTime = System.currentTimeMillis();
        GameState.sound.resume();
    }
}
