import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The track preview (scene 4) reached from the main menu with the keys: the type column it steps
 * through, the lock on tracks above the unlock level, and the championship page's unlock gates.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreviewTest {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -6;

   @BeforeClass
   public static void start() throws Exception {
      Emulator.startToMenu();
   }

   /** Waits until scene n is the current scene and set up. */
   static void waitLive(final int n) throws Exception {
      assertTrue("scene " + n, Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            Scene s = GameState.scenes[n];
            return GameState.sceneManager.current == s && s.isReady();
         }
      }, 10000));
   }

   /** Presses a key once the scene's one-second key cooldown has run out. */
   static void key(int keyCode) throws Exception {
      Thread.sleep(1100);
      Emulator.press(keyCode);
   }

   /** From the preview or any menu page, back to the main menu's first page. */
   static void toMainPage() throws Exception {
      if (GameState.sceneManager.current == GameState.scenes[4]) {
         key(BACK);
      }
      waitLive(1);
      for (int i = 0; i < 3 && MenuTest.menu().currentIndex != 0; i++) {
         final int page = MenuTest.menu().currentIndex;
         Emulator.press(BACK);
         Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
               try {
                  return MenuTest.menu().currentIndex != page;
               } catch (Exception e) {
                  return false;
               }
            }
         }, 5000);
      }
      MenuTest.waitForPage(0);
   }

   static int focusedLine() throws Exception {
      int i = 0;
      for (Widget w = MenuTest.firstLine(); w != null; w = w.nextSibling, i++) {
         if (((SelectableItem) w).focused) {
            return i;
         }
      }
      return -1;
   }

   /** The championship page entered at each unlock level: the focus walk reaches the open cups only. */
   @Test
   public void a_cupsOpenWithTheUnlockLevelAndShowTheirFirstTrack() throws Exception {
      int[][] cupsOpenAt = { { 4, 1 }, { 5, 2 }, { 8, 3 }, { 11, 4 } };
      for (int[] gate : cupsOpenAt) {
         toMainPage();
         GameState.progress = (short) gate[0];
         Emulator.press(DOWN);
         Emulator.press(SELECT);
         MenuTest.waitForPage(13);
         int reached = 1;
         for (int i = 0; i < 4; i++) {
            Emulator.press(DOWN);
            if (focusedLine() == 0) {
               break;
            }
            assertEquals(reached++, focusedLine());
         }
         assertEquals("cups open at unlock level " + gate[0], gate[1], reached);
      }
      // Up from the first cup wraps to the last; the fourth cup shows track 9 and does not step.
      Emulator.press(UP);
      assertEquals(3, focusedLine());
      Emulator.press(SELECT);
      waitLive(4);
      assertEquals(6, GameState.gameMode);
      assertEquals(9, GameState.trackIndex);
      String name = RaceEngine.trackName;
      key(RIGHT);
      key(LEFT);
      Thread.sleep(800);
      assertEquals(9, GameState.trackIndex);
      assertEquals(name, RaceEngine.trackName);
   }

   /** A track type's preview steps through its column with wrap, locks, opens the car choice, goes back. */
   @Test
   public void b_previewStepsThroughTheTypeColumnAndLocks() throws Exception {
      toMainPage();
      GameState.progress = 2;
      Emulator.press(SELECT);
      MenuTest.waitForPage(11);
      Emulator.press(DOWN);
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      waitLive(4);
      assertEquals(2, GameState.gameMode);
      assertEquals(2, GameState.trackIndex);
      assertEquals(2, RaceEngine.trackType);
      String first = RaceEngine.trackName;
      assertNotNull(first);
      String fifth = step(RIGHT, 5, first);
      key(SELECT);
      Thread.sleep(1500);
      assertSame("a locked track does not open the car choice", GameState.scenes[4], GameState.sceneManager.current);
      assertEquals(first, step(LEFT, 2, fifth));
      String last = step(LEFT, 11, first);
      assertEquals(first, step(RIGHT, 2, last));

      key(BACK);
      waitLive(1);
      MenuTest.waitForPage(11);
      Emulator.press(SELECT);
      waitLive(4);
      assertEquals(0, GameState.trackIndex);
      assertEquals(0, RaceEngine.trackType);
      key(SELECT);
      waitLive(3);
   }

   /** One left or right key: the shown track moves to index in its type and that level is loaded. */
   static String step(int keyCode, int index, final String before) throws Exception {
      key(keyCode);
      assertEquals(index, GameState.trackIndex);
      assertTrue("level " + index + " loaded", Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            String name = RaceEngine.trackName;
            return name != null && !name.equals(before);
         }
      }, 5000));
      // The dust behind the car starts at the new track's car, not where the old track's car was.
      for (int i = 0; i < 15; i++) {
         CarModel dust = (CarModel) Driver.get(GameState.scenes[4], "leftDust");
         int[] at = (int[]) Driver.get(dust, "positions"), ages = (int[]) Driver.get(dust, "ages");
         for (int k = 0; k < ages.length; k++) {
            int dx = at[3 * k] - World.viewpoint.worldTrans.m03, dz = at[3 * k + 2] - World.viewpoint.worldTrans.m23;
            assertTrue("dust " + dx + ", " + dz, ages[k] >= 16 || Math.abs(dx) + Math.abs(dz) < 1500);
         }
         Thread.sleep(20);
      }
      assertEquals(index % 3, RaceEngine.trackType);
      return RaceEngine.trackName;
   }
}
