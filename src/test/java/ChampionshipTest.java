import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Cup 1 (mode 3) won as a player does: three tracks in a row, each time kept as its split, the
 * split table and the result pages after the third, the unlock level raised and cup 2 opened.
 */
public class ChampionshipTest {
   static Emulator.Condition phase(final int phase) {
      return new Emulator.Condition() {
         public boolean holds() {
            return Driver.race().phase == phase;
         }
      };
   }

   /** Select once the race's 1 s key cooldown has passed, then waits for the phase. */
   static void select(int phase) throws InterruptedException {
      Thread.sleep(1100);
      Driver.tap(Driver.SELECT);
      Driver.await("phase " + phase, phase(phase), 2000);
   }

   @Test
   public void cupOneRunsItsThreeTracksAndItsSplitSumOpensCupTwo() throws Exception {
      Driver.toMainPage();
      Driver.pick(1, 13, 47);
      assertEquals(3, GameState.gameMode);
      Driver.setUp(true, true);
      long[] laps = new long[3];
      for (int track = 0; track < 3; track++) {
         assertEquals(track, GameState.trackIndex);
         Driver.await("clock runs", new Emulator.Condition() {
            public boolean holds() {
               return Driver.raceTime() > 0;
            }
         }, 7000);
         laps[track] = Driver.lap(90000);
         Thread.sleep(200);
         assertEquals("split", laps[track], GameState.splitTimes[track]);
         if (track < 2) {
            if (track == 1) {
               // A better time already stored is kept (track 0 had none and takes its lap).
               GameState.bestTimes[1] = laps[1] - 1;
            }
            select(1);
            Thread.sleep(1100);
            Driver.tap(Driver.SELECT);
            Driver.awaitScene(4);
            // Tracks 1 and 2 of the cup go from their preview straight into the race.
            Thread.sleep(1100);
            Driver.tap(Driver.SELECT);
            Driver.awaitScene(0);
         }
      }
      assertEquals(laps[0], GameState.bestTimes[0]);
      assertEquals(laps[1] - 1, GameState.bestTimes[1]);
      long goal = GameState.goalTimes[0] + GameState.goalTimes[1] + GameState.goalTimes[2];
      assertTrue("the autopilot beats the goals", laps[0] + laps[1] + laps[2] <= goal);

      // A sum above the goals leaves the unlock level; its result page is the losing one (4).
      GameState.splitTimes[0] = goal;
      select(2);
      assertEquals(2, GameState.progress);
      select(4);
      // The same decision again with the splits as raced: won, cup 2 opens.
      GameState.splitTimes[0] = laps[0];
      Driver.race().phase = 0;
      select(2);
      assertEquals(5, GameState.progress);
      select(3);
      Thread.sleep(300);
      assertEquals("the winning page stays", 3, Driver.race().phase);
      select(4);
      select(1);
      Thread.sleep(1100);
      Driver.tap(Driver.SELECT);
      Driver.awaitScene(1);
      assertEquals("the cup ends after its third track", 3, GameState.trackIndex);
      assertEquals(laps[2], GameState.bestTimes[2]);

      Driver.awaitPage(13);
      boolean cupTwo = false;
      for (Widget w = ((Callback[]) Driver.get(Driver.mainMenu(), "states"))[13].firstChild.firstChild; w != null; w = w.nextSibling) {
         cupTwo |= ((Integer) Driver.get(w, "textId")).intValue() == 48 && ((ActionItem) w).command.isEnabled();
      }
      assertTrue("cup 2 open", cupTwo);
      GameState.progress = 2;
      GameState.loadProgress();
      assertEquals("saved", 5, GameState.progress);
   }
}
