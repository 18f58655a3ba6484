import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The car choice (scene 3) from a track preview, with the keys: the four cars wrap, a car above
 * the unlock level / 3 is locked, and the two setup pages set the race's settings.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CarChoiceTest {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -6;

   @BeforeClass
   public static void start() throws Exception {
      Emulator.startToMenu();
   }

   static Object field(String name) throws Exception {
      Field f = TitleScene.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(GameState.scenes[3]);
   }

   /** From the menu (through the first track's preview) or from a preview to the car choice. */
   static void toCarChoice() throws Exception {
      if (GameState.sceneManager.current != GameState.scenes[4]) {
         PreviewTest.toMainPage();
         Emulator.press(SELECT);
         MenuTest.waitForPage(11);
         Emulator.press(SELECT);
         PreviewTest.waitLive(4);
      }
      PreviewTest.key(SELECT);
      PreviewTest.waitLive(3);
   }

   /** One left or right key: the car changes behind the fade and the lock follows the unlock level. */
   static void swap(int keyCode, final int car, boolean unlocked) throws Exception {
      PreviewTest.key(keyCode);
      assertTrue("car " + car, Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            try {
               return GameState.selectedCar == car && ((Short) field("state")).shortValue() == 0;
            } catch (Exception e) {
               return false;
            }
         }
      }, 5000));
      assertEquals("car " + car + " unlocked", unlocked, field("unlocked"));
   }

   @Test
   public void a_carsWrapAndALockedCarCannotBeTaken() throws Exception {
      GameState.progress = 8;
      toCarChoice();
      assertEquals(0, GameState.selectedCar);
      assertEquals(Boolean.TRUE, field("unlocked"));
      swap(LEFT, 3, false);
      PreviewTest.key(SELECT);
      Thread.sleep(500);
      assertEquals("a locked car opens no setup page", Boolean.FALSE, field("inSubmenu"));
      swap(RIGHT, 0, true);
      GameState.progress = 9;
      swap(LEFT, 3, true);
      PreviewTest.key(BACK);
      PreviewTest.waitLive(4);
   }

   /** Select, held as long as a player presses it, opens the first setup page, which waits for a choice. */
   static SequencePlayer openSetup() throws Exception {
      Thread.sleep(1100);
      Emulator.hold(SELECT, 150);
      Thread.sleep(500);
      SequencePlayer pages = (SequencePlayer) field("menuStack");
      assertEquals(Boolean.TRUE, field("inSubmenu"));
      assertEquals("select opens the first setup page", 0, pages.currentIndex);
      assertFalse(GameSettings.automatic);
      return pages;
   }

   /** Each page sets its own setting: the choices differ from the values set before and from each other. */
   @Test
   public void b_setupPagesSetTheRaceSettingsAndStartTheRace() throws Exception {
      toCarChoice();
      GameSettings.automatic = false;
      GameSettings.assist = true;
      openSetup();
      // Back on the first setup page returns to the car choice, not on to the preview.
      PreviewTest.key(BACK);
      Thread.sleep(1500);
      assertEquals(Boolean.FALSE, field("inSubmenu"));
      assertEquals(GameState.scenes[3], GameState.sceneManager.current);
      SequencePlayer pages = openSetup();
      PreviewTest.key(UP);
      PreviewTest.key(SELECT);
      Thread.sleep(1000);
      assertEquals(1, pages.currentIndex);
      PreviewTest.key(DOWN);
      PreviewTest.key(SELECT);
      PreviewTest.waitLive(0);
      assertTrue(GameSettings.automatic);
      assertFalse(GameSettings.assist);
   }
}
