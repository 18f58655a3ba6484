/*
 * Builds one menu line from a text-table entry or from a fixed label, and draws it in any of the
 * three screen orientations. activate must run before paint, because it reads the current text and
 * sets the width and height that the layout uses to place the line through setX and setY. A line
 * counts as locked when showLock is set, it has a command, and that command is disabled. Locked
 * lines reserve room for the shared lock image ahead of the text. isSelectable keeps the focus off
 * every disabled or command-less line, even when no lock is shown.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A menu line: a text from the table (or a plain label) that runs its command. A disabled line
 * shows the small lock unless built without it.
 */
public final class ActionItem extends SelectableItem {
   /**
    * Shared by every line; while it is null, locked lines reserve no room and draw no lock.
    */
   public static Image miniSchlossImage;
   private TextTable texts;
   private int textId;
   private String label;
   private boolean showLock;
   private int x;
   private int y;
   private int width;
   private int height;

   public ActionItem(TextTable texts, int textId, Graphics g, Command command) {
      this(texts, textId, g, command, true);
   }

   public ActionItem(TextTable texts, int textId, Graphics g, Command command, boolean showLock) {
      super(command);
      this.texts = texts;
      this.textId = textId;
      this.showLock = showLock;
   }

   public ActionItem(String label, Graphics g, Command command) {
      super(command);
      this.label = label;
      this.showLock = true;
   }

   private boolean locked() {
      return showLock && command != null && !command.isEnabled();
   }

   /** Takes the text in the current language and measures it. */
   public final void activate(Callback callback) {
      if (texts != null) {
         // The text is read again on each activation, so a language change shows up on the next
         // entry; lines built from a plain label keep it exactly as given.
         label = texts.getText(textId).toUpperCase();
      }
      width = TextRenderer.stringWidth(label, 0);
      if (locked() && miniSchlossImage != null) {
         // The lock adds its own width plus a 4-pixel gap, so an 8-wide image beside 50 pixels of
         // text gives 62.
         width += miniSchlossImage.getWidth() + 4;
      }
      height = TextRenderer.getFontHeight(0) + 4;
      super.activate(callback);
   }

   public final void paint() {
      // The width was measured in font 0, so the focused font 1 may draw wider than the measured
      // box.
      TextRenderer.setFont(focused ? 1 : 0);
      boolean lock = locked() && miniSchlossImage != null;
      int shift = lock ? miniSchlossImage.getWidth() + 4 : 0;
      Graphics g = GameState.graphics;
      switch (GameState.orientation) {
         case 0:
            TextRenderer.drawString(label, x + shift, y);
            if (lock) {
               g.drawImage(miniSchlossImage, x, y, 0);
            }
            break;
         // Rotated text runs along y, so the lock's shift moves it down here and up in case 2,
         // where the lock sits above y by its width; other orientation values draw nothing.
         case 1:
            TextRenderer.drawStringRotated90(label, x, y + shift);
            if (lock) {
               g.drawRegion(miniSchlossImage, 0, 0, miniSchlossImage.getWidth(), miniSchlossImage.getHeight(), Sprite.TRANS_ROT90, x, y, 0);
            }
            break;
         case 2:
            TextRenderer.drawStringRotated270(label, x, y - shift);
            if (lock) {
               g.drawRegion(miniSchlossImage, 0, 0, miniSchlossImage.getWidth(), miniSchlossImage.getHeight(), Sprite.TRANS_ROT270, x, y - miniSchlossImage.getWidth(), 0);
            }
            break;
      }
   }

   /** Focus skips disabled lines. */
   public final boolean isSelectable() {
      // Unlike locked, this ignores showLock, so a line built without the lock still refuses focus
      // when its command is disabled.
      return command != null && command.isEnabled();
   }

   public final int getWidth() {
      return width;
   }

   public final int getHeight() {
      return height;
   }

   public final int getX() {
      return x;
   }

   public final int getY() {
      return y;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final void setY(int y) {
      this.y = y;
   }
}
