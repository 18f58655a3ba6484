import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Starts the game as a player does, as a MIDlet in MicroEmulator (headless), and waits for the
 * main menu: first-start screen, intro, then the menu over its track.
 */
public class StartTest {
   @Test
   public void startReachesTheMainMenu() throws Exception {
      Emulator.startToMenu();
      assertSame(GameState.scenes[1], GameState.sceneManager.current);
      assertTrue(GameState.scenes[1].isReady());
   }
}
