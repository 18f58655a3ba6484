/**
 * Records the car's pose (the 12 floats of Car.fillMatrix), gear and motion every interval ms of
 * race time, up to maxTime, and plays them back by time for the replay.
 */
public final class PathPlayer {
    /** Gear and motion of the last sample played. */
    public int gear;
    public boolean moving;
    private int interval;
    private int count;
    /** Samples stored so far; sample k holds race time k * interval. */
    private int recorded;
    private float[] poses;
    private byte[] gears;
    private boolean[] motion;
    private float speed;

    public PathPlayer(int interval, int maxTime) {
        this.interval = interval;
        count = maxTime / interval + 1;
    }

    /** Takes the buffer for the poses (12 floats a sample); null, or one too short, makes a new one. */
    public final void setKeyframes(float[] frames) {
        poses = frames != null && frames.length >= count * 12 ? frames : new float[count * 12];
        gears = new byte[count];
        motion = new boolean[count];
        recorded = 0;
    }

    /** The pose at race time 0. */
    public final void setMatrix(float[] m) {
        recorded = 0;
        store(m, 0, false);
    }

    /** Stores the pose for every sample time reached by time; steering and progress are not replayed. */
    public final void record(float[] m, long time, int gear, int steering, boolean moving, int progress) {
        while (recorded <= time / interval && recorded < count) {
            store(m, gear, moving);
        }
    }

    /** While the finished lap waits for its replay, gear and moving follow the car. */
    public final void play(float[] m, long time, int gear, int steering, boolean moving, int progress) {
        this.gear = gear;
        this.moving = moving;
    }

    private void store(float[] m, int gear, boolean moving) {
        System.arraycopy(m, 0, poses, 12 * recorded, 12);
        gears[recorded] = (byte) gear;
        motion[recorded] = moving;
        recorded++;
    }

    /**
     * Writes the pose at time into out, between the two samples around it, and takes their gear,
     * motion and speed. With no sample for that time, out[10] becomes -10000.
     */
    public final float[] sample(float[] out, long time) {
        int k = (int) (time / interval);
        if (time < 0 || k >= recorded) {
            out[10] = -10000f;
            return out;
        }
        int a = 12 * k;
        int b = k + 1 < recorded ? a + 12 : a;
        float f = (time - (long) k * interval) / (float) interval;
        for (int i = 0; i < 12; i++) {
            out[i] = poses[a + i] + (poses[b + i] - poses[a + i]) * f;
        }
        float dx = poses[b + 9] - poses[a + 9];
        float dy = poses[b + 10] - poses[a + 10];
        float dz = poses[b + 11] - poses[a + 11];
        speed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / interval;
        gear = gears[k];
        moving = motion[k];
        return out;
    }

    /** Speed of the last sample played, in world units per ms. */
    public final float getSpeed() {
        return speed;
    }

    /** Back to the start of the replay: the car stands in neutral. */
    public final void rewind() {
        speed = 0;
        gear = 0;
        moving = false;
    }

    public final void release() {
        poses = null;
        gears = null;
        motion = null;
        recorded = 0;
    }
}
