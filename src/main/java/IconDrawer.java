import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws a soft key icon in the 24-pixel band of the current orientation: position 0 at the start
 * of the band (the left soft key when upright), position 1 at its end.
 */
public final class IconDrawer {
   public static final void drawSoftKey(Image icon, short position) {
      if (icon == null) {
         return;
      }
      int w = GameState.screenWidth;
      int h = GameState.screenHeight;
      int iw = icon.getWidth();
      int ih = icon.getHeight();
      switch (GameState.orientation) {
         case 0:
            GameState.graphics.drawImage(icon, position == 0 ? 2 : w - iw - 2, h - 12 - (ih >> 1), 0);
            break;
         case 1:
            // Turned 90 degrees the band runs down the left edge and its start is at the top.
            GameState.graphics.drawRegion(icon, 0, 0, iw, ih, Sprite.TRANS_ROT90, 12 - (ih >> 1), position == 0 ? 2 : h - iw - 2, 0);
            break;
         case 2:
            GameState.graphics.drawRegion(icon, 0, 0, iw, ih, Sprite.TRANS_ROT270, w - 12 - (ih >> 1), position == 0 ? h - iw - 2 : 2, 0);
            break;
      }
   }
}
