import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Fixed-point helpers for the 3D math (4096 = 1.0).
 */
public final class VectorMath {
   /**
    * Transforms point p by t into out and returns out; out may be p.
    */
   public static final Vector3D transformPoint(AffineTrans t, Vector3D p, Vector3D out) {
      int x = (int) (((long) t.m00 * p.x + (long) t.m01 * p.y + (long) t.m02 * p.z) >> 12) + t.m03;
      int y = (int) (((long) t.m10 * p.x + (long) t.m11 * p.y + (long) t.m12 * p.z) >> 12) + t.m13;
      int z = (int) (((long) t.m20 * p.x + (long) t.m21 * p.y + (long) t.m22 * p.z) >> 12) + t.m23;
      out.set(x, y, z);
      return out;
   }
}
