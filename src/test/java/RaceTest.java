import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The race (RaceScreen2) entered through the menus as a player does: a timed lap of track 1 with
 * its sectors, the replay and the best time kept; the three control modes; the pause menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {
   static long lap;

   @BeforeClass
   public static void start() throws Exception {
      Driver.toMainPage();
   }

   static float speed() {
      return World.player.getSpeed();
   }

   static float speedAfterHolding(int key, long ms) throws InterruptedException {
      Emulator.hold(key, ms);
      return speed();
   }

   @Test
   public void a_lapIsTimedReplayedAndKeptAsTheBest() throws Exception {
      Driver.pick(0, 11, 33);
      assertEquals(0, GameState.trackIndex);
      Driver.setUp(false, true);
      assertTrue(!GameSettings.automatic && GameSettings.assist);
      Thread.sleep(2000);
      assertEquals("no clock in the countdown", 0, Driver.raceTime());
      Driver.await("clock runs after the countdown", clockRuns(0), 5000);

      Playback playback = Driver.playback();
      Driver pilot = new Driver(true);
      try {
         long end = System.currentTimeMillis() + 60000;
         while (!playback.lapComplete && System.currentTimeMillis() < end) {
            byte[] colours = playback.sectorColors.clone();
            for (int i = 1; i < colours.length; i++) {
               assertTrue("sectors colour in order", colours[i] == 0 || colours[i - 1] != 0);
            }
            Thread.sleep(20);
         }
      } finally {
         pilot.stop();
      }
      assertTrue("lap complete", playback.lapComplete);
      lap = Driver.raceTime();
      long sum = 0;
      for (int i = 0; i < playback.sectorColors.length; i++) {
         assertTrue(playback.sectorColors[i] != 0);
         sum += playback.sectorTimes[i];
      }
      assertEquals("the lap is its sectors", lap, sum);
      Thread.sleep(500);
      assertEquals("the clock stops at the finish", lap, Driver.raceTime());

      final RaceScreen2 race = Driver.race();
      Driver.tap(Driver.SELECT);
      Driver.await("replay", new Emulator.Condition() {
         public boolean holds() {
            return race.phase == 1;
         }
      }, 2000);
      int x = World.viewpoint.worldTrans.m03, z = World.viewpoint.worldTrans.m23;
      Thread.sleep(1100);
      assertTrue("the replay moves the car", x != World.viewpoint.worldTrans.m03 || z != World.viewpoint.worldTrans.m23);

      // A worse time already stored gives way to this lap's.
      GameState.bestTimes[0] = lap + 1000;
      Driver.tap(Driver.SELECT);
      Driver.awaitScene(1);
      assertEquals(lap, GameState.bestTimes[0]);
      GameState.bestTimes[0] = 0;
      GameState.loadProgress();
      assertEquals("saved", lap, GameState.bestTimes[0]);
   }

   @Test
   public void b_controlModesDriveTheCarAndPauseFreezesTheClock() throws Exception {
      Driver.pick(0, 11, 33);
      Driver.setUp(true, false);
      assertTrue(GameSettings.automatic && !GameSettings.assist);
      Driver.await("clock runs", clockRuns(0), 7000);
      Driver steering = new Driver(false);
      try {
         // Automatic without assist: the car rolls off by itself, the throttle stays where up
         // put it, and the extra key 9 brakes.
         Thread.sleep(1000);
         assertTrue("rolls off", speed() > 0.1f);
         float released = speedAfterHolding(Driver.UP, 300);
         Thread.sleep(2000);
         float kept = speed();
         assertTrue("throttle kept " + released + " -> " + kept, kept > released + 0.5f);
         assertTrue("9 brakes", speedAfterHolding('9', 300) < kept - 0.5f);

         // Assist: the throttle eases off once up is let go; 7 gives full power.
         GameSettings.automatic = false;
         GameSettings.assist = true;
         released = speedAfterHolding(Driver.UP, 500);
         Thread.sleep(2000);
         float eased = speed();
         assertTrue("throttle eases " + released + " -> " + eased, eased < released);
         assertTrue("7 drives", speedAfterHolding('7', 800) > eased + 0.3f);

         // Neither: up is full power while held, down brakes and then backs up.
         GameSettings.assist = false;
         float before = speed();
         assertTrue("up drives", speedAfterHolding(Driver.UP, 800) > before + 0.2f);
         Driver.display().keyPressed(Driver.DOWN);
         try {
            Driver.await("backs up", new Emulator.Condition() {
               public boolean holds() {
                  return World.player.getGear() == -1;
               }
            }, 4000);
         } finally {
            Driver.display().keyReleased(Driver.DOWN);
         }
      } finally {
         steering.stop();
      }
      // A long frame (a collection pause, say) is caught up within a few frames.
      synchronized (GameState.mainCanvas) {
         Thread.sleep(450);
      }
      Thread.sleep(500);
      assertTrue("caught up", ((Long) Driver.get(Driver.race(), "accumulatedTime")).longValue() < 50);

      // Pause: the right soft key opens the menu and freezes the race; resume goes on.
      final RaceScreen2 race = Driver.race();
      Emulator.hold(Driver.PAUSE, 150);
      Emulator.Condition menuOpen = new Emulator.Condition() {
         public boolean holds() {
            return ((Boolean) Driver.get(race, "menuOpen")).booleanValue();
         }
      };
      Driver.await("pause menu", menuOpen, 2000);
      long paused = Driver.raceTime();
      int z = World.player.getPosition().z;
      Thread.sleep(1100);
      assertEquals(paused, Driver.raceTime());
      assertEquals(z, World.player.getPosition().z);
      SequencePlayer menu = (SequencePlayer) Driver.get(race, "menu");
      Driver.focus(menu, 51, Driver.DOWN, 100);
      Driver.tap(Driver.SELECT);
      Driver.await("resumed", clockRuns(paused), 2000);

      // A call comes in right after that key: back in the game, 5 clears the prompt it shows.
      MIDletBridge.getMIDletAccess().pauseApp();
      Thread.sleep(300);
      MIDletBridge.getMIDletAccess().startApp();
      Driver.await("prompt", finishing(true), 1000);
      Thread.sleep(1100);
      Driver.tap(Driver.SELECT);
      Driver.await("prompt cleared", finishing(false), 2000);

      // Quit to the menu: an unfinished race leaves the best time as it was.
      Thread.sleep(1100);
      Emulator.hold(Driver.PAUSE, 150);
      Driver.await("pause menu again", menuOpen, 2000);
      Thread.sleep(1100);
      // A press moves the focus one line: from resume (51) to restart (52).
      Emulator.hold(Driver.DOWN, 150);
      Thread.sleep(300);
      assertEquals(52, Driver.focusedText(menu));
      // Music on and off again from the line below quit: off pauses the player.
      Driver.focus(menu, 53, Driver.DOWN, 100);
      Driver.tap(Driver.DOWN);
      Thread.sleep(900);
      Driver.tap(Driver.SELECT);
      assertTrue(GameState.musicOn);
      Thread.sleep(1100);
      Driver.tap(Driver.SELECT);
      assertTrue(!GameState.musicOn && GameState.sound.isPaused());
      Thread.sleep(1100);
      Driver.focus(menu, 53, Driver.UP, 100);
      Driver.tap(Driver.SELECT);
      Driver.awaitScene(1);
      assertEquals(lap, GameState.bestTimes[0]);
   }

   static Emulator.Condition finishing(final boolean on) {
      return new Emulator.Condition() {
         public boolean holds() {
            return ((Boolean) Driver.get(Driver.race(), "interrupted")).booleanValue() == on;
         }
      };
   }

   static Emulator.Condition clockRuns(final long from) {
      return new Emulator.Condition() {
         public boolean holds() {
            return Driver.raceTime() > from;
         }
      };
   }
}
