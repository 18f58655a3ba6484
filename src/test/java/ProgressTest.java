import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Progress kept in the record store between starts, and the phone's pause and resume reaching the
 * current scene through the MIDlet's flags.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
   /** A first start finds no store: start values, and the first-start screen. */
   @Test
   public void a_progressIsSavedAndReadBack() throws Exception {
      Emulator.start();
      assertTrue(Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            return GameState.scenes != null && GameState.scenes[5] != null
                  && GameState.sceneManager.current == GameState.scenes[5];
         }
      }, 15000));
      assertFalse(GameState.seenTitle);
      assertEquals(2, GameState.progress);
      for (long best : GameState.bestTimes) {
         assertEquals(0L, best);
      }

      GameState.progress = 5;
      GameState.saveProgress();
      // A second save replaces the first.
      GameState.progress = 7;
      GameState.language = 3;
      GameState.bestTimes[4] = 83250L;
      GameState.saveProgress();
      GameState.progress = 2;
      GameState.language = 1;
      GameState.bestTimes[4] = 0L;
      GameState.seenTitle = false;
      GameState.loadProgress();
      assertEquals(7, GameState.progress);
      assertEquals(3, GameState.language);
      assertEquals(83250L, GameState.bestTimes[4]);
      assertTrue(GameState.seenTitle);
      TextTable italian = new TextTable();
      italian.setLanguage(3);
      assertEquals(italian.getText(0), GameState.texts.getText(0));
   }

   /** Pause and resume each reach the scene once; a hide and show before the loop runs cancel out. */
   @Test
   public void b_pauseAndResumeReachTheScene() throws Exception {
      Emulator.startToMenu();
      final RaceScreen menu = (RaceScreen) GameState.scenes[1];
      final CCMIDlet midlet = GameState.midlet;
      MIDletAccess phone = MIDletBridge.getMIDletAccess();
      phone.pauseApp();
      assertTrue(Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            return menu.paused && !midlet.goToPauseFlag;
         }
      }, 5000));
      assertTrue(GameState.sound.isPaused());
      phone.startApp();
      assertTrue(Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            return !menu.paused && !midlet.goToResumeFlag;
         }
      }, 5000));
      Thread.sleep(300);
      assertFalse(menu.paused);
      assertFalse(GameState.sound.isPaused());
      assertSame(menu, GameState.sceneManager.current);

      // The loop checks the flags before pollKeys; holding the canvas keeps it out of that check.
      synchronized (GameState.mainCanvas) {
         Thread.sleep(200);
         GameState.mainCanvas.hideNotify();
         GameState.mainCanvas.showNotify();
         assertFalse(midlet.paused || midlet.goToPauseFlag || midlet.goToResumeFlag);
      }
      Thread.sleep(300);
      assertFalse(menu.paused);
   }
}
