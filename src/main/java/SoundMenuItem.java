/*
 * Wraps one table text into screen lines and draws a scrolling window of them in any of three
 * screen orientations. activate must run before paint or scroll. It fetches the text in the
 * current language, splits it on line breaks, wraps each piece by the width of font 0 and puts the
 * window back at the top. scroll moves the first shown line. paint draws the window, with up and
 * down arrows when lines lie above or below it, and a scroll soft key when the text is longer than
 * the window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A page of text from the table, wrapped to the screen; when it does not fit, up and down scroll
 * it and the scroll arrows show.
 */
public final class SoundMenuItem extends Widget {
   public static Image scrollImage;
   public static Image scrollUpImage;
   public static Image scrollDownImage;
   private TextTable texts;
   private int textId;
   private String prefix;
   private String suffix;
   private int left;
   private int top;
   private int bottom;
   private int width;
   private int height;
   /**
    * Empty until activate runs, so before then paint draws no text and getSize is 0.
    */
   private String[] lines = new String[0];
   /**
    * Index of the top line shown; visible is how many lines fit across the page, at least 1.
    */
   private int first;
   private int visible;

   public SoundMenuItem(Graphics g, TextTable texts, int textId, int left, int top, int bottom, int width, int height) {
      this(g, texts, textId, null, null, left, top, bottom, width, height);
   }

   /** prefix and suffix, when not null, stand before and after the text. */
   public SoundMenuItem(Graphics g, TextTable texts, int textId, String prefix, String suffix, int left, int top,
                        int bottom, int width, int height) {
      this.texts = texts;
      this.textId = textId;
      this.prefix = prefix;
      this.suffix = suffix;
      this.left = left;
      this.top = top;
      this.bottom = bottom;
      this.width = width;
      this.height = height;
   }

   /** Wraps the text in the current language for the current orientation. */
   public final void activate(Callback callback) {
      String text = (prefix == null ? "" : prefix) + texts.getText(textId) + (suffix == null ? "" : suffix);
      // Orientations 1 and 2 turn the text, so lines run along the screen height and stack across
      // the width; for example, width 240 and left 10 in orientation 0 give lines of 220 pixels.
      int lineLength = (GameState.orientation == 0 ? width : height) - 2 * left;
      int across = (GameState.orientation == 0 ? height : width) - GameState.headerHeight - 10 - top - bottom;
      TextRenderer.setFont(0);
      Vector out = new Vector();
      int start = 0;
      // The <= makes a trailing line break give a final empty line, and empty text still gives one
      // empty line.
      while (start <= text.length()) {
         int end = text.indexOf('\n', start);
         if (end < 0) {
            end = text.length();
         }
         wrap(text.substring(start, end).toUpperCase(), lineLength, out);
         start = end + 1;
      }
      lines = new String[out.size()];
      out.copyInto(lines);
      visible = Math.max(1, across / TextRenderer.getFontHeight());
      first = 0;
      super.activate(callback);
   }

   private static void wrap(String line, int lineLength, Vector out) {
      while (TextRenderer.stringWidth(line) > lineLength) {
         int cut = line.lastIndexOf(' ');
         while (cut > 0 && TextRenderer.stringWidth(line.substring(0, cut)) > lineLength) {
            cut = line.lastIndexOf(' ', cut - 1);
         }
         // With no space before a point where the line fits, the rest is added whole, even when it
         // is too wide.
         if (cut <= 0) {
            break;
         }
         out.addElement(line.substring(0, cut));
         // The space at the cut is dropped, so the next line does not start with it.
         line = line.substring(cut + 1);
      }
      out.addElement(line);
   }

   /** Moves the text by the given number of lines, within its length. */
   public final void scroll(int delta) {
      // When all lines fit, lines.length - visible is negative and the max keeps first at 0.
      first = Math.max(0, Math.min(first + delta, lines.length - visible));
   }

   public final void paint() {
      TextRenderer.setFont(0);
      int lh = TextRenderer.getFontHeight();
      int near = GameState.headerHeight + 10 + top;
      int last = Math.min(lines.length, first + visible);
      for (int i = first; i < last; i++) {
         int row = near + (i - first) * lh;
         switch (GameState.orientation) {
            case 0:
               TextRenderer.drawString(lines[i], left, row);
               break;
            case 1:
               // In orientation 1 the row position counts in from the right edge, in orientation 2
               // from the left; left is then measured along the height.
               TextRenderer.drawStringRotated90(lines[i], width - row - lh, left);
               break;
            case 2:
               TextRenderer.drawStringRotated270(lines[i], row, height - left);
               break;
         }
      }
      // The row just below the last window line, where the down arrow goes.
      int far = near + visible * lh;
      Graphics g = GameState.graphics;
      if (first > 0 && scrollUpImage != null) {
         drawArrow(g, scrollUpImage, near - scrollUpImage.getHeight());
      }
      if (last < lines.length && scrollDownImage != null) {
         drawArrow(g, scrollDownImage, far);
      }
      if (lines.length > visible) {
         IconDrawer.drawSoftKey(scrollImage, (short) 1);
      }
   }

   private void drawArrow(Graphics g, Image arrow, int row) {
      int w = arrow.getWidth();
      int h = arrow.getHeight();
      switch (GameState.orientation) {
         case 0:
            g.drawImage(arrow, (width - w) >> 1, row, 0);
            break;
         case 1:
            // A turned arrow is w tall on screen, so it is centred on the height by w.
            g.drawRegion(arrow, 0, 0, w, h, Sprite.TRANS_ROT90, width - row - h, (height - w) >> 1, 0);
            break;
         case 2:
            g.drawRegion(arrow, 0, 0, w, h, Sprite.TRANS_ROT270, row, (height - w) >> 1, 0);
            break;
      }
   }

   public final boolean isVisible() {
      return true;
   }

   public final int getLength() {
      return width;
   }

   public final int getSize() {
      // Uses font 0, the font that activate wraps with.
      return lines.length * TextRenderer.getFontHeight(0);
   }

   public final int getX() {
      return left;
   }

   public final int getY() {
      return top;
   }

   public final void setX(int x) {
      left = x;
   }

   public final void setY(int y) {
      top = y;
   }
}
