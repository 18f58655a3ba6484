import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The free camera: it circles its target at the angle Sfx keeps, measured from behind the car
 * (World.viewpoint's heading). Built, it registers itself with Sfx, which draws the car through it.
 */
public final class OrbitCamera extends Camera {
    private static final int RADIUS = 500;
    private static final int HEIGHT = 200;
    private static final Vector3D UP = new Vector3D(0, 4096, 0);
    private Vector3D target = new Vector3D();
    private Vector3D eye = new Vector3D();
    private Vector3D look = new Vector3D();

    public OrbitCamera(int width, int height, Vector3D target) {
        super(100, 8192, 600, width, height);
        this.target.set(target);
        Sfx.camera = this;
    }

    public final void setTarget(Vector3D p) {
        target.set(p);
    }

    public final void update(long elapsed) {
        AffineTrans t = World.viewpoint.worldTrans;
        // Behind the car is -(m02, m22); that direction turned by the orbit angle.
        int s = Util3D.sin(Sfx.angle);
        int c = Util3D.cos(Sfx.angle);
        float bx = -(t.m02 * c + t.m22 * s);
        float bz = -(t.m22 * c - t.m02 * s);
        float n = (float) Math.sqrt(bx * bx + bz * bz);
        if (n == 0) {
            bz = n = -1;
        }
        eye.set(target.x + (int) (bx * RADIUS / n), target.y + HEIGHT, target.z + (int) (bz * RADIUS / n));
        look.set(target.x - eye.x, target.y - eye.y, target.z - eye.z);
        transform.lookAt(eye, look, UP);
        TrackCamera.turn(transform);
    }
}
