import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A view into the world: transform maps world to camera coordinates and renderTrans carries it,
 * with the projection, to the renderer.
 */
public abstract class Camera {
   public AffineTrans transform;
   /** The same matrix as transform, read by the nodes that draw through this camera. */
   public AffineTrans viewTrans;
   public FigureLayout renderTrans;
   protected int distance;

   public Camera(int near, int far, int zoom, int width, int height) {
      transform = new AffineTrans();
      transform.setIdentity();
      viewTrans = transform;
      renderTrans = new FigureLayout();
      renderTrans.setCenter(width >> 1, height >> 1);
      setPerspective(near, far, zoom);
   }

   public final void setPerspective(int near, int far, int zoom) {
      renderTrans.setPerspective(near, far, zoom);
   }

   /** Keeps the camera at most d units from what it looks at; 0 lifts the limit. */
   public final void setDistance(int d) {
      distance = d;
   }

   /**
    * The camera's world position: the inverse of the view transform applied to the origin.
    */
   public final Vector3D getPosition(Vector3D out) {
      AffineTrans t = transform;
      long x = -t.m03;
      long y = -t.m13;
      long z = -t.m23;
      out.set((int) ((t.m00 * x + t.m10 * y + t.m20 * z) >> 12),
              (int) ((t.m01 * x + t.m11 * y + t.m21 * z) >> 12),
              (int) ((t.m02 * x + t.m12 * y + t.m22 * z) >> 12));
      return out;
   }

   public abstract void update(long elapsed);
}
