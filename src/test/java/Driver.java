import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Test helper: walks the menus to a race as a player does, reads the race's private state, and
 * drives laps with a small autopilot that steers towards a point ahead on the course line.
 */
final class Driver implements Runnable {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -6, PAUSE = -7;

   // ---- reflection and keys

   /** A field of o, private or not. */
   static Object get(Object o, String name) {
      try {
         Field f = o.getClass().getDeclaredField(name);
         f.setAccessible(true);
         return f.get(o);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   static RaceScreen2 race() {
      return (RaceScreen2) GameState.scenes[0];
   }

   static long raceTime() {
      return ((Long) get(race(), "raceTime")).longValue();
   }

   static Playback playback() {
      return (Playback) get(race(), "playback");
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /** A game key pressed and let go at once: GameCanvas latches it for exactly one frame. */
   static void tap(int key) throws InterruptedException {
      display().keyPressed(key);
      display().keyReleased(key);
      Thread.sleep(200);
   }

   static void await(String what, Emulator.Condition c, long ms) throws InterruptedException {
      assertTrue(what, Emulator.waitFor(c, ms));
   }

   static void awaitScene(final int scene) throws InterruptedException {
      await("scene " + scene, new Emulator.Condition() {
         public boolean holds() {
            return GameState.sceneManager.current == GameState.scenes[scene] && GameState.scenes[scene].isReady();
         }
      }, 20000);
   }

   // ---- menus

   /** The text id of the focused line of the menu's current page, -1 for none or another kind. */
   static int focusedText(SequencePlayer menu) {
      Callback page = ((Callback[]) get(menu, "states"))[menu.currentIndex];
      return focusedText(page);
   }

   private static int focusedText(Widget w) {
      for (Widget c = w.firstChild; c != null; c = c.nextSibling) {
         if (c instanceof SelectableItem && ((SelectableItem) c).focused) {
            return c instanceof ActionItem ? ((Integer) get(c, "textId")).intValue() : -1;
         }
         int t = focusedText(c);
         if (t != -1) {
            return t;
         }
      }
      return -1;
   }

   /** Moves the focus with key until the line with text id is focused, waiting gap ms a press. */
   static void focus(SequencePlayer menu, int text, int key, long gap) throws InterruptedException {
      for (int i = 0; i < 12 && focusedText(menu) != text; i++) {
         tap(key);
         Thread.sleep(gap);
      }
      assertTrue("focus on text " + text, focusedText(menu) == text);
   }

   static SequencePlayer mainMenu() {
      return (SequencePlayer) get(GameState.scenes[1], "menu");
   }

   static void awaitPage(final int page) throws InterruptedException {
      await("menu page " + page, new Emulator.Condition() {
         public boolean holds() {
            return GameState.sceneManager.current == GameState.scenes[1] && GameState.scenes[1].isReady()
                  && mainMenu().currentIndex == page;
         }
      }, 10000);
      Thread.sleep(300);
   }

   /** From the first start's language page back to page 0 of the main menu. */
   static void toMainPage() throws InterruptedException {
      Emulator.startToMenu();
      awaitPage(8);
      Emulator.press(BACK);
      awaitPage(1);
      Emulator.press(BACK);
      awaitPage(0);
   }

   /** Page 0: the line with text entry (0 single race, 1 championship), then the line item on its page. */
   static void pick(int entry, int page, int item) throws InterruptedException {
      awaitScene(1);
      if (mainMenu().currentIndex != 0) {
         // The menu opens again on the page last left, here the one the race was picked on.
         Emulator.press(BACK);
         awaitPage(0);
      }
      focus(mainMenu(), entry, DOWN, 100);
      tap(SELECT);
      awaitPage(page);
      focus(mainMenu(), item, DOWN, 100);
      tap(SELECT);
      awaitScene(4);
   }

   /** Track preview, car choice and its two setup pages, into the race; keys wait out each 1 s cooldown. */
   static void setUp(boolean automatic, boolean assist) throws InterruptedException {
      Thread.sleep(1100);
      tap(SELECT);
      awaitScene(3);
      Thread.sleep(1100);
      tap(SELECT);
      final SequencePlayer setup = (SequencePlayer) get(GameState.scenes[3], "menuStack");
      Thread.sleep(1100);
      focus(setup, automatic ? 26 : 25, UP, 1100);
      tap(SELECT);
      await("second setup page", new Emulator.Condition() {
         public boolean holds() {
            return setup.currentIndex == 1;
         }
      }, 5000);
      Thread.sleep(1100);
      focus(setup, assist ? 27 : 28, UP, 1100);
      tap(SELECT);
      awaitScene(0);
   }

   // ---- autopilot

   private static final int SAMPLES = 256;
   private final float[] xs = new float[SAMPLES], zs = new float[SAMPLES];
   private final boolean throttle;
   private volatile boolean running = true;
   private final Thread thread;
   private int held;

   /** Starts steering along the loaded course, holding up as well when throttle is set. */
   Driver(boolean throttle) {
      this.throttle = throttle;
      AffineTrans t = new AffineTrans();
      for (int i = 0; i < SAMPLES; i++) {
         t = RaceEngine.path.getTransform(i / (float) SAMPLES, t);
         xs[i] = t.m03;
         zs[i] = t.m23;
      }
      thread = new Thread(this);
      thread.start();
   }

   public void run() {
      int ahead = (int) (2000 / (RaceEngine.path.getLength() / SAMPLES)) + 1;
      if (throttle) {
         display().keyPressed(UP);
      }
      while (running) {
         Vector3D p = World.player.getPosition();
         int near = 0;
         float best = Float.MAX_VALUE;
         for (int i = 0; i < SAMPLES; i++) {
            float dx = xs[i] - p.x, dz = zs[i] - p.z;
            if (dx * dx + dz * dz < best) {
               best = dx * dx + dz * dz;
               near = i;
            }
         }
         int target = (near + ahead) % SAMPLES;
         double heading = ((Integer) get(World.player, "heading")).intValue() * Math.PI / 2048;
         double turn = Math.IEEEremainder(Math.atan2(xs[target] - p.x, zs[target] - p.z) - heading, 2 * Math.PI);
         steer(turn > 0.06 ? RIGHT : turn < -0.06 ? LEFT : 0);
         try {
            Thread.sleep(30);
         } catch (InterruptedException e) {
            break;
         }
      }
      steer(0);
      if (throttle) {
         display().keyReleased(UP);
      }
   }

   private void steer(int key) {
      if (key != held) {
         if (held != 0) {
            display().keyReleased(held);
         }
         if (key != 0) {
            display().keyPressed(key);
         }
         held = key;
      }
   }

   void stop() throws InterruptedException {
      running = false;
      thread.join();
   }

   /** Drives until the lap is complete and returns the lap time. */
   static long lap(long ms) throws InterruptedException {
      Driver d = new Driver(true);
      try {
         await("lap complete", new Emulator.Condition() {
            public boolean holds() {
               return playback().lapComplete;
            }
         }, ms);
      } finally {
         d.stop();
      }
      return raceTime();
   }
}
