/*
 * Aims a camera from a followed scene node. Each update reads the node's transform and position,
 * shifts that position by a fixed offset to get the eye point, and runs the stored position
 * through the node's transform to get a look vector. lookAt then builds the view, and rotated
 * screen orientations add a quarter turn about Z. While target is null, update leaves the view
 * unchanged.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaseCamera extends Camera {
   public SceneNode target;
   private Vector3D smoothedTarget;
   private Vector3D lookDirection;
   private Vector3D position;
   private Vector3D offset;
   /**
    * Scratch transform shared by every instance; the first constructor call creates it and each
    * update overwrites it.
    */
   private static AffineTrans tmpTransform;
   private Vector3D upDirection;
   private static AffineTrans rotTransform = new AffineTrans();

   public ChaseCamera(int width, int height, SceneNode target, Vector3D position, Vector3D offset) {
      super(10, 32767, 1024, width, height);
      this.target = target;
      this.smoothedTarget = new Vector3D(0, 0, 0);
      this.lookDirection = new Vector3D(0, 0, 4096);
      this.upDirection = new Vector3D(0, 4096, 0);
      this.position = new Vector3D();
      this.position.set(position);
      this.offset = new Vector3D();
      this.offset.set(offset);
      if(tmpTransform == null) {
         tmpTransform = new AffineTrans();
      }

   }

   public ChaseCamera(int width, int height) {
      this(width, height, null, new Vector3D(0, 0, 0), new Vector3D(0, 0, 0));
   }

   public final Vector3D getSmoothedTarget(Vector3D out) {
      out.set(this.smoothedTarget.x, this.smoothedTarget.y, this.smoothedTarget.z);
      return out;
   }

   public final void setPosition(Vector3D p) {
      this.position.set(p);
   }

   public final void setOffset(Vector3D o) {
      this.offset.set(o);
   }

   public final void update(long elapsed) {
      if(this.target != null) {
         tmpTransform = this.target.getTransform(tmpTransform);
         this.smoothedTarget = this.target.getPosition(this.smoothedTarget);
         // The offset is subtracted on x and z but added on y, so a target at (100, 0, 50) with
         // offset (10, 5, 20) gives (90, 5, 30).
         this.smoothedTarget.x -= this.offset.x;
         this.smoothedTarget.y += this.offset.y;
         this.smoothedTarget.z -= this.offset.z;
         this.lookDirection = VectorMath.transformPoint(tmpTransform, this.position, this.lookDirection);
         // Subtracting the eye point turns the transformed position into a vector from the eye
         // point toward it.
         this.lookDirection.x -= this.smoothedTarget.x;
         this.lookDirection.y -= this.smoothedTarget.y;
         this.lookDirection.z -= this.smoothedTarget.z;
         super.transform.lookAt(this.smoothedTarget, this.lookDirection, this.upDirection);
         // Tilt the view for the rotated screen orientations.
         switch(GameState.orientation) {
         case 1:
            rotTransform.setIdentity();
            // With 4096 units per full turn, 1024 is a quarter turn; case 2 turns the other way,
            // and any other orientation keeps the unrotated view.
            rotTransform.rotationZ(1024);
            super.transform.mul(rotTransform, super.transform);
            break;
         case 2:
            rotTransform.setIdentity();
            rotTransform.rotationZ(-1024);
            super.transform.mul(rotTransform, super.transform);
         }
      }

   }
}
