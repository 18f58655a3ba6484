import javax.microedition.lcdui.Graphics;

/**
 * The game's six bitmap fonts in load order: 0 and 1 the big menu fonts, 2 to 5 the digit fonts.
 * setFont picks the one the other calls use.
 */
public final class TextRenderer {
   private static BitmapFont[] fonts = new BitmapFont[6];
   private static int count;
   private static int current;
   private static Graphics graphics;

   public static final void init(Graphics g) {
      graphics = g;
      count = 0;
      current = 0;
   }

   /** Files named *_number.png hold the 14-glyph digit strip, the others the 16x10 grid. */
   public static final void loadFont(String path) {
      if (path.endsWith("_number.png")) {
         fonts[count++] = new BitmapFont(path, graphics, true);
      } else {
         fonts[count++] = new BitmapFont(path, graphics);
      }
   }

   /** Sets the line height of a font. */
   public static final void setFontHeight(int height, int font) {
      fonts[font]._height = height;
   }

   public static final void setSpacing(int spacing, int font) {
      fonts[font]._spacing = spacing;
   }

   public static final void setFont(int font) {
      current = font;
   }

   public static final void drawString(String s, int x, int y) {
      fonts[current].drawText(s, x, y);
   }

   public static final void drawStringRotated90(String s, int x, int y) {
      fonts[current].drawTextRotatedCw(s, x, y);
   }

   public static final void drawStringRotated270(String s, int x, int y) {
      fonts[current].drawTextRotatedCcw(s, x, y);
   }

   public static final int getFontHeight() {
      return fonts[current]._height;
   }

   public static final int getFontHeight(int font) {
      return fonts[font]._height;
   }

   public static final int stringWidth(String s) {
      return fonts[current].measureWidth(s);
   }

   public static final int stringWidth(String s, int font) {
      return fonts[font].measureWidth(s);
   }
}
