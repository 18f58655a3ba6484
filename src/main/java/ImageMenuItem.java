import javax.microedition.lcdui.Image;

/**
 * Soft key of a menu page: an icon in a corner and the command run for its id (0 back, 2 play).
 */
public final class ImageMenuItem extends Widget {
   public short id;
   public Command command;
   private Image icon;

   public ImageMenuItem(String iconPath, short id, Command command) {
      this.id = id;
      this.command = command;
      icon = ImageLoader.load(iconPath);
   }

   /** Back sits at the left soft key, play at the right one. */
   public final void paint() {
      IconDrawer.drawSoftKey(icon, (short) (id == 0 ? 0 : 1));
   }

   public final boolean isVisible() {
      return true;
   }

   public final int getLength() {
      return icon.getWidth();
   }

   public final int getSize() {
      return 0;
   }

   public final int getX() {
      return 0;
   }

   public final int getY() {
      return 0;
   }

   public final void setX(int x) {
   }

   public final void setY(int y) {
   }
}
