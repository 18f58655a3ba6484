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
