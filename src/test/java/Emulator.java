import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts CCMIDlet once in MicroEmulator's headless host, on the 240x320 device
 * with the record store in memory, and waits for game states.
 */
public final class Emulator {
   public interface Condition {
      boolean holds();
   }

   private static boolean started;

   public static synchronized void start() {
      if (!started) {
         started = true;
         Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms", "memory",
               "--appclassloader", "system", "CCMIDlet" });
      }
   }

   /** Starts the game and waits for its main menu. */
   public static void startToMenu() throws InterruptedException {
      start();
      waitFor(new Condition() {
         public boolean holds() {
            return GameState.scenes != null && GameState.scenes[1] != null
                  && GameState.sceneManager.current == GameState.scenes[1] && GameState.scenes[1].isReady();
         }
      }, 30000);
   }

   /** Presses and releases a key as the phone's keypad does (-1 up, -2 down, -3 left, -4 right, -5 select, -6 and -7 soft keys). */
   public static void press(int keyCode) throws InterruptedException {
      // Game keys are latched by GameCanvas; soft and number keys are seen only while held
      // (MainCanvas keeps them in its own mask), so they are held over a few frames.
      hold(keyCode, keyCode <= -6 || keyCode >= '0' ? 150 : 40);
      Thread.sleep(300);
   }

   /** Holds a key down for ms milliseconds. */
   public static void hold(int keyCode, long ms) throws InterruptedException {
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(keyCode);
      Thread.sleep(ms);
      display.keyReleased(keyCode);
   }

   public static boolean waitFor(Condition condition, long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      while (System.currentTimeMillis() < end) {
         if (condition.holds()) {
            return true;
         }
         Thread.sleep(50);
      }
      return condition.holds();
   }
}
