import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * Closed Catmull-Rom loop through a level's path points (x, y, z in world units). Progress 0..1
 * runs once round the loop, spread over the segments by their length; values outside wrap.
 */
public final class SplinePath {
    private float[] points;
    private float[] starts;
    private float length;
    private long time;
    private float progress;
    private float[] pos = new float[3];
    private float[] tan = new float[3];

    /**
     * points holds x, y, z for each point in order; time is the ms one pass takes.
     */
    public SplinePath(float[] points, long time) {
        this.points = points;
        this.time = time;
        int n = points.length / 3;
        starts = new float[n + 1];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float dx = points[3 * j] - points[3 * i];
            float dy = points[3 * j + 1] - points[3 * i + 1];
            float dz = points[3 * j + 2] - points[3 * i + 2];
            starts[i + 1] = starts[i] + (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        length = starts[n];
    }

    /**
     * Writes the pose at progress p into out (a new one when null): translation = the point on
     * the loop, rotation = the yaw that turns local +z along the loop's direction there.
     */
    public final AffineTrans getTransform(float p, AffineTrans out) {
        if (out == null) {
            out = new AffineTrans();
        }
        progress = p * time;
        int n = points.length / 3;
        float d = (p - (float) Math.floor(p)) * length;
        int i = 0;
        while (i < n - 1 && starts[i + 1] <= d) {
            i++;
        }
        float seg = starts[i + 1] - starts[i];
        float t = seg > 0 ? (d - starts[i]) / seg : 0;
        int a = 3 * ((i + n - 1) % n);
        int b = 3 * i;
        int c = 3 * ((i + 1) % n);
        int e = 3 * ((i + 2) % n);
        for (int k = 0; k < 3; k++) {
            float p0 = points[a + k], p1 = points[b + k], p2 = points[c + k], p3 = points[e + k];
            float c1 = p2 - p0;
            float c2 = 2 * p0 - 5 * p1 + 4 * p2 - p3;
            float c3 = -p0 + 3 * p1 - 3 * p2 + p3;
            pos[k] = 0.5f * (2 * p1 + c1 * t + c2 * t * t + c3 * t * t * t);
            tan[k] = 0.5f * (c1 + 2 * c2 * t + 3 * c3 * t * t);
        }
        float h = (float) Math.sqrt(tan[0] * tan[0] + tan[2] * tan[2]);
        if (h == 0) {
            tan[0] = points[c] - points[b];
            tan[2] = points[c + 2] - points[b + 2];
            h = (float) Math.sqrt(tan[0] * tan[0] + tan[2] * tan[2]);
        }
        int s = h == 0 ? 0 : (int) (tan[0] / h * 4096);
        int co = h == 0 ? 4096 : (int) (tan[2] / h * 4096);
        // Same layout as AffineTrans.setRotationY: sin and cos of the yaw, plus the point.
        out.set(co, 0, s, (int) pos[0],
                0, 4096, 0, (int) pos[1],
                -s, 0, co, (int) pos[2]);
        return out;
    }

    /** Length of the loop in world units (100 = 1 m), the sum of its segments. */
    public final float getLength() {
        return length;
    }

    /** Ms one pass takes. */
    public final long getTime() {
        return time;
    }

    /** Ms of the last getTransform: its progress times getTime. */
    public final float getProgress() {
        return progress;
    }
}
