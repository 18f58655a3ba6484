/*
 * Starts the game on the first startApp: it loads the saved progress, shows a new MainCanvas and
 * starts a thread that runs the frame loop. Later startApp calls only re-show the canvas. Each
 * frame turns pending pause and resume flags into calls on the current scene, polls keys and
 * updates the screen. The loop prints any throwable and keeps going. destroyApp stops the loop and
 * saves progress.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: reads the saved progress, shows MainCanvas and runs the game loop, which turns the
 * pause flags MainCanvas sets into the current scene's pause and resume.
 */
public final class CCMIDlet extends MIDlet implements Runnable {
   public boolean paused;
   public boolean goToPauseFlag;
   public boolean goToResumeFlag;
   private MainCanvas canvas;
   /**
    * Written by the lifecycle calls and read by the loop thread, so it is volatile.
    */
   private volatile boolean running;

   protected final void startApp() {
      if (canvas == null) {
         GameState.loadProgress();
         canvas = new MainCanvas(this);
         Display.getDisplay(this).setCurrent(canvas);
         running = true;
         new Thread(this).start();
      } else {
         canvas.showNotify();
      }
   }

   protected final void pauseApp() {
      canvas.hideNotify();
   }

   protected final void destroyApp(boolean unconditional) {
      running = false;
      GameState.saveProgress();
   }

   public final void run() {
      while (running) {
         long start = System.currentTimeMillis();
         try {
            Scene scene = GameState.sceneManager == null ? null : GameState.sceneManager.current;
            // The flags are cleared only when a scene exists, so a request made before any scene
            // stays pending.
            if (scene != null && goToPauseFlag) {
               goToPauseFlag = false;
               scene.pause();
            }
            if (scene != null && goToResumeFlag) {
               goToResumeFlag = false;
               scene.resume();
            }
            canvas.pollKeys();
            canvas.updateScreen();
         } catch (Throwable e) {
            e.printStackTrace();
         }
         // Aims at 50 ms a frame: a 30 ms frame sleeps 20 ms, while a 48 ms frame would leave 2 ms
         // and sleeps the 5 ms floor instead.
         long wait = 50 - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(wait > 5 ? wait : 5);
         } catch (InterruptedException e) {
         }
      }
   }

   /** Ends the MIDlet; ScreenManager has run MainCanvas.shutDown before. */
   public final void exit() {
      destroyApp(true);
      notifyDestroyed();
   }
}
