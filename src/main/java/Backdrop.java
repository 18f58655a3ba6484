import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Flat quad over the screen area in one colour, blended with what lies under it.
 */
public final class Backdrop {
   private FigureLayout layout = new FigureLayout();
   private int[] corners;
   private int[] color;
   private static final int[] none = { 0 };

   public Backdrop(int color, int x, int y, int width, int height, int screenWidth, int screenHeight) {
      this(color, x, y, width, height, screenWidth, screenHeight, 255);
   }

   /** alpha 0 to 255 goes into the colour's top byte. */
   public Backdrop(int color, int x, int y, int width, int height, int screenWidth, int screenHeight, int alpha) {
      layout.setParallelSize(screenWidth, screenHeight);
      corners = new int[] { x, y, 0, x + width, y, 0, x + width, y + height, 0, x, y + height, 0 };
      this.color = new int[] { (alpha << 24) | (color & 0xFFFFFF) };
   }

   public final void render(Graphics3D g3d, Effect3D effect) {
      g3d.renderPrimitives(null, 0, 0, layout, effect, 67109952, 1, corners, none, none, color);
   }
}
