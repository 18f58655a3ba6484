import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Dust emitter behind a wheel: spawns particles as the car moves, moves and draws them.
 */
public interface CarModel {
   void update();

   void spawn(int vx, int vz);

   void render(Camera camera, Graphics3D g3d, Effect3D effect);
}
