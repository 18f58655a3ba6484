/*
 * Keeps a fixed ring of count dust puffs. spawn reuses the slot at next, placing a puff at the
 * wheel point, which is origin carried through the node's current transform, less the car's
 * movement. Each update ages every live puff by one tick, lifts it 4 units and grows its size
 * linearly toward maxSize. render then draws all slots as textured point sprites, and dead puffs
 * get size 0.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Dust cloud behind a wheel whose puffs grow from minSize to maxSize over their life.
 */
public final class CarModelAdvanced implements CarModel {
   /**
    * An age equal to LIFE marks a slot as dead, and every slot starts out dead.
    */
   private static final int LIFE = 16;
   private int[] positions;
   private int[] sizes;
   private int[] ages;
   private int[] uv;
   private int minSize;
   private int maxSize;
   private int next;
   private Texture texture;
   private Vector3D origin;
   private Vector3D world = new Vector3D();
   private SceneNode node;
   private static AffineTrans scratch = new AffineTrans();
   private static int[] none = { 0 };

   public CarModelAdvanced(int count, int minSize, int maxSize, Texture texture, int u0, int v0, int u1, int v1,
                           Vector3D origin, SceneNode node) {
      // Holds x, y and z for each puff, in world coordinates.
      positions = new int[3 * count];
      sizes = new int[count];
      ages = new int[count];
      this.minSize = minSize;
      this.maxSize = maxSize;
      this.texture = texture;
      this.origin = origin;
      this.node = node;
      // The four corners of the texture rectangle, in the order (u0,v0), (u1,v0), (u1,v1),
      // (u0,v1).
      uv = new int[] { u0, v0, u1, v0, u1, v1, u0, v1 };
      for (int i = 0; i < count; i++) {
         ages[i] = LIFE;
      }
   }

   /** Starts a puff at the wheel, drifting by the car's movement. */
   public final void spawn(int vx, int vz) {
      world = VectorMath.transformPoint(node.getTransform(scratch), origin, world);
      positions[3 * next] = world.x - vx;
      positions[3 * next + 1] = world.y;
      positions[3 * next + 2] = world.z - vz;
      ages[next] = 0;
      // Wraps around, so with 8 slots the ninth spawn overwrites the puff in slot 0.
      next = (next + 1) % ages.length;
   }

   public final void update() {
      for (int i = 0; i < ages.length; i++) {
         if (ages[i] < LIFE) {
            ages[i]++;
            positions[3 * i + 1] += 4;
         }
         // With minSize 10 and maxSize 42, a puff of age 8 gets 10 + 32 * 8 / 16 = 26.
         sizes[i] = ages[i] < LIFE ? minSize + (maxSize - minSize) * ages[i] / LIFE : 0;
      }
   }

   public final void render(Camera camera, Graphics3D g3d, Effect3D effect) {
      // The positions are already in world space, so the view transform alone places them.
      camera.renderTrans.setAffineTrans(camera.viewTrans);
      g3d.renderPrimitives(texture, 0, 0, camera.renderTrans, effect, 83890192, ages.length, positions, none, uv, sizes);
   }
}
