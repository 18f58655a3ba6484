import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Draws a level's scenery (the kind 0 rows of RaceEngine.trackData: {0, x, y, z, size}) as
 * camera-facing sprites, only those within RANGE of the node the cameras look at.
 */
public final class Hud {
    /** Three tiles, about the distance the track tiles are drawn to. */
    private static final int RANGE = 3 * 4096;
    /** Point sprites with one parameter set per call, the command ParticleSystem draws with. */
    private static final int SPRITES = 83890192;
    private static int[] none = { 0 };
    private Texture texture;
    private SceneNode node;
    private int[][] objects;
    private int[] vertex = new int[3];
    /** Sprite width, height, angle, texture u0, v0, u1, v1, flags: the atlas's scenery square. */
    private int[] sprite = { 0, 0, 0, 0, 0, 127, 127, 0 };
    private Vector3D at = new Vector3D();

    public Hud(Texture tex, SceneNode node, int[][] objects) {
        this.texture = tex;
        this.node = node;
        this.objects = objects == null ? new int[0][] : objects;
    }

    public final void render(Camera cam, Graphics3D g3d, Effect3D effect) {
        at = node.getPosition(at);
        cam.renderTrans.setAffineTrans(cam.viewTrans);
        for (int i = 0; i < objects.length; i++) {
            int[] o = objects[i];
            if (o[0] == 0 && Math.abs(o[1] - at.x) < RANGE && Math.abs(o[3] - at.z) < RANGE) {
                vertex[0] = o[1];
                vertex[1] = o[2];
                vertex[2] = o[3];
                sprite[0] = sprite[1] = o[4];
                g3d.renderPrimitives(texture, 0, 0, cam.renderTrans, effect, SPRITES, 1, vertex,
                        none, sprite, none);
            }
        }
    }
}
