import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Starts the game as a player does, as a MIDlet in MicroEmulator (headless), and waits for the
 * main menu: first-start screen, intro, then the menu over its track.
 */
public class StartTest {
   @Test
   public void startReachesTheMainMenu() throws Exception {
      Emulator.start();
      assertTrue(Emulator.waitFor(new Emulator.Condition() {
         public boolean holds() {
            return GameState.scenes != null && GameState.scenes[1] != null
                  && GameState.sceneManager.current == GameState.scenes[1]
                  && GameState.scenes[1].isFinished();
         }
      }, 30000));
   }
}
