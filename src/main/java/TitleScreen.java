import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * First-start screen, shown once when no progress is saved: the logo and the prompt to go on.
 * It then opens the intro (scene 2) and has the main menu open on the language page.
 */
public final class TitleScreen extends Scene {
   private Image logo;
   private boolean active;
   private boolean paused;
   private long shownSince;

   public final int setUp() {
      // Ends the loading bar thread while this screen draws; the intro starts it again.
      GameState.loadStep = -1;
      logo = ImageLoader.load("/content/interface/splash/vrally3d_logo.png");
      active = true;
      shownSince = System.currentTimeMillis();
      return 0;
   }

   public final void tearDown() {
      logo = null;
      active = false;
   }

   public final boolean isReady() {
      return active;
   }

   public final void frame(int keys) {
      if (paused) {
         return;
      }
      GameState.graphics.setColor(16777215);
      GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      GameState.graphics.drawImage(logo, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - logo.getHeight(), Graphics.HCENTER | Graphics.TOP);
      String prompt = GameState.texts.getText(60).toUpperCase();
      TextRenderer.setFont(0);
      TextRenderer.drawString(prompt, (GameState.screenWidth - TextRenderer.stringWidth(prompt)) >> 1, (GameState.screenHeight >> 1) + 20);
      // Select goes on at once, otherwise the screen goes on by itself after 5 s.
      if ((keys & GameCanvas.FIRE_PRESSED) != 0 || System.currentTimeMillis() - shownSince > 5000) {
         GameState.seenTitle = true;
         RaceScreen.showLanguagePage = true;
         GameState.loadStep = 60;
         GameState.mainCanvas.splashTask.start();
         GameState.sound.setCallback(GameState.audioCallback);
         GameState.prepareTransition();
         GameState.sceneManager.setScene(GameState.scenes[2]);
      }
   }

   public final void pause() {
      paused = true;
   }

   public final void resume() {
      paused = false;
      shownSince = System.currentTimeMillis();
   }
}
