import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Node with a world transform and an optional child that is drawn and updated after it.
 */
public class SceneNode {
   public AffineTrans worldTrans = new AffineTrans();
   public int pitch;
   public int yaw;
   public int roll;
   public SceneNode child;
   /** World position of the node, kept current by setPose and setTransform. */
   public Vector3D position = new Vector3D();
   private static AffineTrans rotation = new AffineTrans();

   public SceneNode() {
      worldTrans.setIdentity();
   }

   public void render(Camera camera, Graphics3D g3d, Effect3D effect) {
      if (child != null) {
         child.render(camera, g3d, effect);
      }
   }

   public void update(long dt) {
      if (child != null) {
         child.update(dt);
      }
   }

   public final AffineTrans getTransform(AffineTrans out) {
      out.set(worldTrans);
      return out;
   }

   public final Vector3D getPosition(Vector3D out) {
      out.set(worldTrans.m03, worldTrans.m13, worldTrans.m23);
      return out;
   }

   /**
    * Translation, then yaw about y, pitch about x and roll about z.
    */
   public final void setPose(int x, int y, int z, int pitch, int yaw, int roll) {
      this.pitch = pitch;
      this.yaw = yaw;
      this.roll = roll;
      worldTrans.setRotationY(yaw);
      rotation.setRotationX(pitch);
      worldTrans.mul(rotation);
      rotation.setRotationZ(roll);
      worldTrans.mul(rotation);
      worldTrans.m03 = x;
      worldTrans.m13 = y;
      worldTrans.m23 = z;
      position.set(x, y, z);
   }

   public final void setTransform(AffineTrans t) {
      worldTrans.set(t);
      position.set(t.m03, t.m13, t.m23);
   }
}
