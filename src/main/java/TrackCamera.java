import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The race's following camera: it eases towards a point behind and above the followed node (the
 * car's pose, World.viewpoint) and looks at a point on it. Both points are given in the node's
 * frame, turned with its heading only, so the view does not pitch and roll with the car.
 */
public final class TrackCamera extends Camera {
    /** The node followed. */
    public SceneNode node;
    /** The car on that node; the faster it goes, the further the camera falls back. */
    public Car followTarget;
    private Vector3D target = new Vector3D();
    private Vector3D position = new Vector3D(0, 150, -250);
    /** The camera's world position. */
    private Vector3D eye = new Vector3D();
    private Vector3D look = new Vector3D();
    private static final Vector3D UP = new Vector3D(0, 4096, 0);
    private static AffineTrans tilt = new AffineTrans();

    public TrackCamera(int width, int height) {
        super(100, 8192, 768, width, height);
    }

    /** The point looked at, in the node's frame. */
    public final void setTarget(Vector3D p) {
        target.set(p);
    }

    /** Where the camera wants to be, in the node's frame. */
    public final void setPosition(Vector3D p) {
        position.set(p);
    }

    /** Puts the camera at this world point, from where it eases in behind the car. */
    public final void setEye(int x, int y, int z) {
        eye.set(x, y, z);
    }

    /** One easing step a call: the callers call it once a simulation step, elapsed 0. */
    public final void update(long elapsed) {
        if (node == null) {
            return;
        }
        float back = followTarget != null ? 1 + followTarget.getSpeed() * 0.15f : 1;
        AffineTrans t = node.worldTrans;
        float fx = t.m02;
        float fz = t.m22;
        float n = (float) Math.sqrt(fx * fx + fz * fz);
        if (n == 0) {
            fx = 0;
            fz = n = 1;
        }
        fx /= n;
        fz /= n;
        // Ahead is (fx, fz) and right (fz, -fx).
        eye.x += (int) ((t.m03 + (position.x * fz + position.z * fx) * back - eye.x) / 4);
        eye.y += (int) ((t.m13 + position.y * back - eye.y) / 4);
        eye.z += (int) ((t.m23 + (position.z * fz - position.x * fx) * back - eye.z) / 4);
        look.set((int) (t.m03 + target.x * fz + target.z * fx) - eye.x,
                t.m13 + target.y - eye.y,
                (int) (t.m23 + target.z * fz - target.x * fx) - eye.z);
        transform.lookAt(eye, look, UP);
        turn(transform);
    }

    /** Turns a view for the turned screen orientations (GameState.orientation 1 and 2). */
    static void turn(AffineTrans view) {
        if (GameState.orientation != 0) {
            tilt.setRotationZ(GameState.orientation == 1 ? 1024 : -1024);
            view.mul(tilt, view);
        }
    }
}
