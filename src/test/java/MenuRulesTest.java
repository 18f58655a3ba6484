/*
 * Every test runs inside the game started once up to its main menu, and builds its own small
 * widget tree by hand rather than using the game's pages. The focus tests put ActionItems whose
 * Commands answer a fixed or switchable enabled flag into a ScrollPanel under a Callback page,
 * then call the page's focus methods directly. The page-change test feeds a key to a two-page
 * SequencePlayer and steps its frames with advance. The text test reads a SoundMenuItem's private
 * first, lines and visible fields by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the menu pages rest on: the focus walk skips disabled lines, a page changes only
 * once its list has slid out, and a text page scrolls within its length.
 */
public class MenuRulesTest {
   @BeforeClass
   public static void start() throws Exception {
      // Starting the game here gives the tests the running game's GameState, which the text page
      // test draws with.
      Emulator.startToMenu();
   }

   /**
    * Every execute adds one to runs[0], a one-element array so the anonymous Command can change a
    * count the test reads.
    */
   static Command command(final boolean enabled, final int[] runs) {
      return new Command() {
         public void execute() {
            runs[0]++;
         }

         public boolean isEnabled() {
            return enabled;
         }
      };
   }

   static ActionItem item(Command c) {
      return new ActionItem("LINE", null, c);
   }

   @Test
   public void focusSkipsDisabledLinesAndWraps() {
      int[] runs = new int[1];
      Callback page = new Callback();
      // Children go in as third, locked, first: enter() focuses the one added last, and nextLine
      // from there wraps round to the one added first.
      ScrollPanel list = new ScrollPanel(35, 10, 240, 320, Image.createImage(240, 320).getGraphics());
      ActionItem third = item(command(true, runs));
      ActionItem locked = item(command(false, runs));
      ActionItem first = item(command(true, runs));
      list.addChild(third);
      list.addChild(locked);
      list.addChild(first);
      page.addChild(list);
      page.enter();
      assertTrue(first.focused);
      page.nextLine();
      assertTrue(third.focused);
      assertFalse(locked.focused || first.focused);
      // From third the walk passes over locked, whose command reports disabled, and lands on
      // first.
      page.nextLine();
      assertTrue(first.focused);
      page.previousLine();
      assertTrue(third.focused);
      // Only third's command runs; all three share runs, so a count of 1 also shows locked and
      // first did not run.
      page.runFocusedLine();
      assertEquals(1, runs[0]);
   }

   @Test
   public void aSearchWithoutMatchLeavesTheNextSearchWorking() {
      final boolean[] open = new boolean[1];
      Callback page = new Callback();
      ScrollPanel list = new ScrollPanel(35, 10, 240, 320, Image.createImage(240, 320).getGraphics());
      ActionItem line = item(new Command() {
         public void execute() {
         }

         public boolean isEnabled() {
            return open[0];
         }
      });
      list.addChild(line);
      page.addChild(list);
      // With the only line disabled, both searches find nothing and return null; enabling it
      // afterwards must let the same page find it.
      assertNull(page.focusNext());
      open[0] = true;
      assertSame(line, page.focusNext());
      open[0] = false;
      // Dropping the focus that focusNext gave makes the backward search start again from no
      // focused line.
      line.deselect();
      assertNull(page.focusPrev());
      open[0] = true;
      assertSame(line, page.focusPrev());
   }

   @Test
   public void pageChangesOnlyAfterTheSlideOut() {
      SequencePlayer pages = new SequencePlayer();
      Callback one = new Callback();
      // The soft-back item, id 0, holds a HoldTask asking for page 1, and dispatch((short) 0) sets
      // it off.
      one.addChild(new ImageMenuItem("/content/interface/soft_back.png", (short) 0, new HoldTask(pages, 1)));
      ScrollPanel list = new ScrollPanel(35, 10, 240, 320, Image.createImage(240, 320).getGraphics());
      list.addChild(item(command(true, new int[1])));
      one.addChild(list);
      pages.addState(one);
      pages.addState(new Callback());
      pages.activateFirst();
      pages.dispatch((short) 0);
      // One frame is not enough: the list is still sliding out, so the index stays 0 until a later
      // frame, within 20.
      pages.advance();
      assertEquals(0, pages.currentIndex);
      for (int i = 0; i < 20 && pages.currentIndex == 0; i++) {
         pages.advance();
      }
      assertEquals(1, pages.currentIndex);
   }

   @Test
   public void textPageScrollsWithinItsLength() throws Exception {
      SoundMenuItem text = new SoundMenuItem(GameState.graphics, GameState.texts, 18, 10, 10, 200, 240, 320);
      text.activate(null);
      Field first = SoundMenuItem.class.getDeclaredField("first");
      first.setAccessible(true);
      Field lines = SoundMenuItem.class.getDeclaredField("lines");
      lines.setAccessible(true);
      Field visible = SoundMenuItem.class.getDeclaredField("visible");
      visible.setAccessible(true);
      // hidden is the largest first line: for example, 12 lines with 8 visible gives 4, which is
      // where scroll(100) stops.
      int hidden = ((String[]) lines.get(text)).length - visible.getInt(text);
      assertTrue(hidden > 0);
      text.scroll(-1);
      assertEquals(0, first.getInt(text));
      text.scroll(1);
      assertEquals(1, first.getInt(text));
      text.scroll(100);
      assertEquals(hidden, first.getInt(text));
   }
}
