import javax.microedition.lcdui.Image;

/**
 * Loads images and scales layout offsets written for a 240x320 screen to the real one.
 */
public final class ImageLoader {
   private static int width = 240;
   private static int height = 320;

   /** A missing image is printed and replaced by a blank 1x1 image. */
   public static final Image load(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         System.out.println("image " + path + ": " + e);
         return Image.createImage(1, 1);
      }
   }

   public static final void setScreenSize(int w, int h) {
      width = w;
      height = h;
   }

   public static final int scaledX(int x) {
      return x * width / 240;
   }

   public static final int scaledY(int y) {
      return y * height / 320;
   }
}
