/**
 * Points that the Simulation moves. Each point spans ten floats of records: 4 to 6 its position,
 * 7 to 9 its position one step earlier, 0 and 2 the x and z where it last stood clear of walls
 * (1 and 3 are unused).
 */
public final class Material {
    public float[] records;
    /**
     * Share of a point's motion that a collider's top takes away when it lifts the point onto
     * itself: 1 stops it there, 0 keeps it moving.
     */
    public float blend = 1f;
    /** Per point: set while the point rests on a collider's top. */
    public boolean[] grounded;

    public Material(int points) {
        records = new float[points * 10];
        grounded = new boolean[points];
    }
}
