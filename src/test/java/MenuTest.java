/*
 * The tests run in name order because each one starts where the one before left the menu. Test a
 * picks the language on page 8 and leaves the options on page 1. Test b switches two settings
 * there, c opens the display page 10, and d backs out to page 0 and walks the more pages. menu()
 * reads the private menu of scene 1, and waitForPage polls its current page for up to 5 s. label
 * and firstLine walk the current page's list lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu driven with the keys, as a player does, from a first start: the language page,
 * the options and their settings, the display modes and the more page.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
   static final int UP = -1, DOWN = -2, SELECT = -5, BACK = -6;

   @BeforeClass
   public static void start() throws Exception {
      Emulator.startToMenu();
   }

   static SequencePlayer menu() throws Exception {
      // The field is looked up on RaceScreen, so scenes[1] has to be a RaceScreen or get throws.
      Field f = RaceScreen.class.getDeclaredField("menu");
      f.setAccessible(true);
      return (SequencePlayer) f.get(GameState.scenes[1]);
   }

   static void waitForPage(final int page) throws Exception {
      assertTrue("page " + page, Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            try {
               return GameState.scenes[1].isReady() && menu().currentIndex == page;
            } catch (Exception e) {
               // A failed reflection read counts as not there yet, so polling goes on until the 5
               // s run out.
               return false;
            }
         }
      }, 5000));
   }

   @Test
   public void a_firstStartChoosesTheLanguage() throws Exception {
      waitForPage(8);
      // One DOWN from the first start's focus and SELECT sets language 1, and the options page
      // follows.
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      assertEquals(1, GameState.language);
      waitForPage(1);
      assertEquals("SOUND: OFF", label(1));
   }

   @Test
   public void b_optionsSwitchSoundAndVibration() throws Exception {
      boolean sound = GameState.musicOn;
      boolean vibration = GameState.effectsEnabled;
      // Each SELECT flips its setting while the menu stays on page 1, as the last assert checks.
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      assertEquals(!sound, GameState.musicOn);
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      assertEquals(!vibration, GameState.effectsEnabled);
      assertEquals(1, menu().currentIndex);
   }

   @Test
   public void c_displayModeTurnsTheScreens() throws Exception {
      Emulator.press(UP);
      Emulator.press(UP);
      Emulator.press(SELECT);
      waitForPage(10);
      // DOWN then SELECT sets orientation 1; SELECT again on the same line sets it back to 0, so
      // the focus stays put.
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      assertEquals(1, GameState.orientation);
      waitForPage(10);
      Emulator.press(SELECT);
      assertEquals(0, GameState.orientation);
      waitForPage(10);
   }

   @Test
   public void d_backAndMorePages() throws Exception {
      Emulator.press(BACK);
      waitForPage(1);
      Emulator.press(BACK);
      waitForPage(0);
      for (int i = 0; i < 3; i++) {
         Emulator.press(DOWN);
      }
      Emulator.press(SELECT);
      waitForPage(2);
      Emulator.press(SELECT);
      waitForPage(3);
      Emulator.press(BACK);
      waitForPage(2);
      // One and then two further DOWNs reach pages 4 and 6, so page 2 keeps the focus on the line
      // chosen before BACK.
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      waitForPage(4);
      Emulator.press(BACK);
      waitForPage(2);
      Emulator.press(DOWN);
      Emulator.press(DOWN);
      Emulator.press(SELECT);
      waitForPage(6);
      Emulator.press(BACK);
      waitForPage(2);
      Emulator.press(BACK);
      waitForPage(0);
   }

   /** The label of the focused line's neighbour n lines down the options list. */
   static String label(int line) throws Exception {
      Widget w = firstLine();
      for (int i = 0; i < line; i++) {
         w = w.nextSibling;
      }
      // getDeclaredField does not search superclasses, so a line whose label is inherited would
      // throw here.
      Field f = w.getClass().getDeclaredField("label");
      f.setAccessible(true);
      return (String) f.get(w);
   }

   static Widget firstLine() throws Exception {
      Field f = SequencePlayer.class.getDeclaredField("states");
      f.setAccessible(true);
      Callback page = ((Callback[]) f.get(menu()))[menu().currentIndex];
      for (Widget w = page.firstChild; w != null; w = w.nextSibling) {
         if (w instanceof ScrollPanel) {
            return w.firstChild;
         }
      }
      return null;
   }
}
