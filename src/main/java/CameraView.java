import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Camera that looks at a point on a node (node plus the eye position) from an offset
 * given in world axes.
 */
public final class CameraView extends Camera {
   public SceneNode node;
   private Vector3D eye = new Vector3D();
   private Vector3D offset = new Vector3D(0, 200, -600);
   private Vector3D look = new Vector3D();
   private Vector3D from = new Vector3D();
   private static final Vector3D UP = new Vector3D(0, 4096, 0);

   public CameraView(int width, int height) {
      super(10, 32767, 512, width, height);
   }

   public final void setEyePosition(Vector3D p) {
      eye.set(p);
   }

   public final void setTranslation(int x, int y, int z) {
      offset.set(x, y, z);
   }

   public final void reset() {
      eye.set(0, 0, 0);
      offset.set(0, 200, -600);
      distance = 0;
   }

   public final void update(long elapsed) {
      if (node != null) {
         look = node.getPosition(look);
      } else {
         look.set(0, 0, 0);
      }
      look.set(look.x + eye.x, look.y + eye.y, look.z + eye.z);
      int dx = offset.x;
      int dy = offset.y;
      int dz = offset.z;
      int length = (int) Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
      // The limit pulls the camera in along the same line.
      if (distance > 0 && length > distance) {
         dx = dx * distance / length;
         dy = dy * distance / length;
         dz = dz * distance / length;
      }
      from.set(look.x + dx, look.y + dy, look.z + dz);
      look.set(-dx, -dy, -dz);
      transform.lookAt(from, look, UP);
   }
}
