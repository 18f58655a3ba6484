/*
 * Game canvas that runs startup, input and the per-frame hand-off to the scene manager. The
 * constructor puts graphics, a Graphics3D and the screen size into GameState, then starts
 * SplashTask, which redraws a logo and progress bar with a 10 ms sleep between frames while
 * loadStep is zero or more. The first updateScreen call does the slow loading, raising loadStep as
 * it goes, and picks the opening scene. Every call then passes keyStates to the scene manager and
 * flushes. Key events collect extra keys in keyMask, and pollKeys merges them into keyStates under
 * the same lock as updateScreen.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MainCanvas extends GameCanvas {
   private CCMIDlet midlet;
   public boolean   initialized = false;
   /**
    * Standard GameCanvas key bits ORed with keyMask. pollKeys rewrites it and updateScreen reads
    * it.
    */
   private int      keyStates;
   /**
    * One bit per extra key, from bit 13 (8192) to bit 23 (8388608). It is set by keyPressed and
    * cleared by keyReleased.
    */
   private int      keyMask;
   public SplashTask splashTask;

   public MainCanvas(CCMIDlet midlet) {
      // Passing false keeps key events flowing, so keyPressed and keyReleased are still called and
      // keyMask can track the extra keys.
      super(false);
      this.midlet = midlet;
      setFullScreenMode(true);
      // These GameState fields must be filled before splashTask.start, because draw reads graphics
      // and the screen size on the other thread.
      GameState.graphics = getGraphics();
      GameState.graphics3D = new Graphics3D();
      GameState.screenWidth = getWidth();
      GameState.screenHeight = getHeight();
      // Zero keeps the splash loop running and draws an empty bar.
      GameState.loadStep = 0;
      splashTask = new SplashTask();
      splashTask.start();
   }

   // Draws the logo and loading bar on its own thread until loadStep turns negative.
   public final class SplashTask implements Runnable {
      private Thread thread;
      /**
       * The field initializer loads the logo when SplashTask is built in the constructor, before
       * its thread starts.
       */
      private Image  logo = ImageLoader.load("/content/interface/splash/vrally3d_logo.png");

      public final void run() {
         // The loop ends when loadStep turns negative. An interrupted sleep sets it to -1 so
         // the thread exits.
         while (GameState.loadStep >= 0) {
            draw();

            try {
               Thread.sleep(10L);
            } catch (Exception e) {
               GameState.loadStep = -1;
            }
         }
      }

      public final void draw() {
         // The whole screen is cleared every frame, so the logo and bar are redrawn from scratch.
         GameState.graphics.setColor(16777215);
         GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         GameState.graphics.setColor(0);
         // Orientation 0 draws the logo upright; 1 and 2 rotate it with Sprite transforms 5 (90°)
         // and 6 (270°), so width and height swap when centring.
         switch (GameState.orientation) {
            case 0:
               GameState.graphics
                  .drawImage(
                     logo,
                     (GameState.screenWidth >> 1) - (logo.getWidth() >> 1),
                     (GameState.screenHeight >> 1) - (logo.getHeight() >> 1),
                     0
                  );
               GameState.graphics.drawRect(68, 288, 104, 23);
               // loadStep is used directly as the bar length in pixels, so the bar fits its
               // frame for values 0 to 100.
               GameState.graphics.fillRect(70, 290, GameState.loadStep, 20);
               break;
            case 1:
               GameState.graphics
                  .drawRegion(
                     logo,
                     0,
                     0,
                     logo.getWidth(),
                     logo.getHeight(),
                     Sprite.TRANS_ROT90,
                     (GameState.screenWidth >> 1) - (logo.getHeight() >> 1),
                     (GameState.screenHeight >> 1) - (logo.getWidth() >> 1),
                     0
                  );
               GameState.graphics.drawRect(18, 108, 23, 104);
               // Rotated layout: the vertical bar grows downward from y 110 inside a 23 by 104
               // frame.
               GameState.graphics.fillRect(20, 110, 20, GameState.loadStep);
               break;
            case 2:
               GameState.graphics
                  .drawRegion(
                     logo,
                     0,
                     0,
                     logo.getWidth(),
                     logo.getHeight(),
                     Sprite.TRANS_ROT270,
                     (GameState.screenWidth >> 1) - (logo.getHeight() >> 1),
                     (GameState.screenHeight >> 1) - (logo.getWidth() >> 1),
                     0
                  );
               GameState.graphics.drawRect(178, 108, 23, 104);
               // The bar grows upward from y 210. At loadStep 60 it covers y 150 to 210. Other
               // orientation values get only the cleared background.
               GameState.graphics.fillRect(180, 210 - GameState.loadStep, 20, GameState.loadStep);
         }

         flushGraphics();
      }

      public final void start() {
         thread = new Thread(this);
         thread.start();
      }
   }

   /**
    * Synchronized with pollKeys so keyStates is not rewritten while a frame reads it. The first
    * call does all loading and steps loadStep through 5, 40, 50 and 60.
    */
   public final synchronized void updateScreen() {
      // All loading happens on this first call while the splash thread keeps drawing. initialized
      // is set only at the end, so an exception part way leaves it false and the next call starts
      // loading again.
      if (!initialized) {
         GameState.sound = new SoundManager();
         GameState.loadStep = 5;
         GameState.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
         GameState.effect = new Effect3D(null, 0, true, null);
         GameState.mainCanvas = this;
         GameState.midlet = midlet;
         // Copies GameState.defaultFlags into GameSettings.defaultFlags.
         GameSettings.defaultFlags = GameState.defaultFlags;
         GameState.loadStep = 40;
         ImageLoader.setScreenSize(getWidth(), getHeight());
         GameState.graphics.setFont(GameState.font);
         GameState.sceneManager = new ScreenManager(midlet);
         // Six scene slots. This method fills only slots 2 and 5.
         GameState.scenes = new Scene[6];
         TextRenderer.init(GameState.graphics);
         // graphics already has the monospace font from the setFont call above. Only
         // GameState.font changes to the system font here.
         GameState.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
         TextRenderer.loadFont("/content/interface/fontbig_BBBBBB.png");
         GameState.loadStep = 50;
         TextRenderer.loadFont("/content/interface/fontbig_FFFFFF.png");
         // Font slots 0 and 1 both get a line height of 15 and a spacing of 1.
         TextRenderer.setFontHeight(15, 0);
         TextRenderer.setFontHeight(15, 1);
         TextRenderer.setSpacing(1, 0);
         TextRenderer.setSpacing(1, 1);
         GameState.loadStep = 60;
         GameState.musicOn = false;
         // State 0 is moved to 2. Any other state is kept.
         if (GameState.state == 0) {
            GameState.state = 2;
         }

         // Before the title has been seen, the title screen (slot 5) comes first. Otherwise the
         // splash screen (slot 2) starts directly, with the sound callback installed.
         if (!GameState.seenTitle) {
            GameState.scenes[5] = new TitleScreen();
            GameState.scenes[2] = new SplashScreen();
            GameState.sceneManager.setScene(GameState.scenes[5]);
         } else {
            GameState.scenes[2] = new SplashScreen();
            GameState.sound.setCallback(GameState.audioCallback);
            GameState.sceneManager.setScene(GameState.scenes[2]);
         }

         initialized = true;
      }

      // Runs every call, including the first, after loading.
      GameState.sceneManager.update(keyStates);
      flushGraphics();
   }

   public final void shutDown() {
      // Music is stopped only if it is on. Then settings are saved and the current scene is torn
      // down.
      if (GameState.musicOn) {
         GameState.sound.stop();
      }

      GameState.saveOnExit();
      GameState.sceneManager.current.tearDown();
   }

   public final void keyRepeated(int keyCode) {
      // A held key repeats its press. Setting an already set bit changes nothing.
      keyPressed(keyCode);
   }

   public final synchronized void pollKeys() {
      keyStates = getKeyStates();
      // Adds the extra-key bits that getKeyStates does not report.
      keyStates |= keyMask;
   }

   public final void hideNotify() {
      // Acts only on the change into the paused state. A pending resume and the new pause cancel
      // each other, so both flags are cleared. Otherwise a pause is requested.
      if (!midlet.paused) {
         midlet.paused = true;
         if (midlet.goToResumeFlag) {
            midlet.goToPauseFlag = false;
            midlet.goToResumeFlag = false;
         } else {
            midlet.goToPauseFlag = true;
         }

         // Any IllegalArgumentException from release is ignored.
         try {
            GameState.graphics3D.release(GameState.graphics);
         } catch (IllegalArgumentException e) {
         }
      }
   }

   public final void showNotify() {
      // Mirror of hideNotify. A pending pause and the new resume cancel out, otherwise a resume is
      // requested.
      if (midlet.paused) {
         midlet.paused = false;
         if (midlet.goToPauseFlag) {
            midlet.goToPauseFlag = false;
            midlet.goToResumeFlag = false;
         } else {
            midlet.goToResumeFlag = true;
         }

         try {
            GameState.graphics3D.release(GameState.graphics);
         } catch (IllegalArgumentException e) {
         }
      }
   }

   // extra keys are kept as bits above the standard GameCanvas key states
   public final void keyPressed(int keyCode) {
      // Each recognised code sets one bit, e.g. -6 sets 8192 (bit 13) and '9' sets 8388608 (bit
      // 23). Codes not listed leave keyMask unchanged.
      if (keyCode == -6) {
         keyMask |= 8192;
      }

      if (keyCode == -7) {
         keyMask |= 16384;
      }

      if (keyCode == '1') {
         keyMask |= 32768;
      }

      if (keyCode == '3') {
         keyMask |= 65536;
      }

      if (keyCode == '0') {
         keyMask |= 131072;
      }

      if (keyCode == -11) {
         keyMask |= 262144;
      }

      if (keyCode == -8) {
         keyMask |= 524288;
      }

      if (keyCode == -13) {
         keyMask |= 1048576;
      }

      if (keyCode == -14) {
         keyMask |= 2097152;
      }

      if (keyCode == '7') {
         keyMask |= 4194304;
      }

      if (keyCode == '9') {
         keyMask |= 8388608;
      }
   }

   public final void keyReleased(int keyCode) {
      if (keyCode == -6) {
         // Each constant is the complement of the matching press bit (-8193 is ~8192), so a
         // release clears only that key's bit.
         keyMask &= -8193;
      }

      if (keyCode == -7) {
         keyMask &= -16385;
      }

      if (keyCode == '1') {
         keyMask &= -32769;
      }

      if (keyCode == '3') {
         keyMask &= -65537;
      }

      if (keyCode == '0') {
         keyMask &= -131073;
      }

      if (keyCode == -11) {
         keyMask &= -262145;
      }

      if (keyCode == -8) {
         keyMask &= -524289;
      }

      if (keyCode == -13) {
         keyMask &= -1048577;
      }

      if (keyCode == -14) {
         keyMask &= -2097153;
      }

      if (keyCode == '7') {
         keyMask &= -4194305;
      }

      if (keyCode == '9') {
         keyMask &= -8388609;
      }
   }

   public final void resetKeys() {
      // Clears the merged state too. An extra key still held reads as released until it is pressed
      // or repeated again.
      keyMask = 0;
      keyStates = 0;
   }
}
