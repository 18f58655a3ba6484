/**
 * The free camera's side of the race: the orbit angle, turned with the steering keys, and the
 * drawing of the car through the OrbitCamera that registered itself here.
 */
public final class Sfx {
    /** Orbit angle, 4096 a turn; 0 is behind the car. */
    static int angle;
    static OrbitCamera camera;

    public static final void setUp() {
        angle = 0;
        camera = null;
    }

    public static final void tearDown() {
        camera = null;
    }

    public static final void rotateLeft() {
        angle -= 64;
    }

    public static final void rotateRight() {
        angle += 64;
    }

    /** Draws the player's car through the orbit camera. */
    public static final void render() {
        if (camera != null && World.player != null) {
            World.player.render(camera, GameState.graphics3D, GameState.effect);
        }
    }
}
