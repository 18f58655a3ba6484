/**
 * Lap timing against the level's checkpoint gates ({1, x, y, z, radius} objects, in lap order, the
 * last one the start/finish line). Coming within a gate's radius ends a sector, but only the next
 * gate in order counts; the last gate completes the lap.
 */
public final class Playback {
    /** Set once the lap is complete. */
    public boolean lapComplete;
    /** Time of each sector, 0 until it is done. */
    public long[] sectorTimes;
    /** Per sector: 0 not yet done, 1 at least as fast as its reference time, 2 slower. */
    public byte[] sectorColors;
    private int[][] gates;
    private int next;
    private long sectorStart;
    private int lastX;
    private int lastZ;

    public Playback(int[][] objects) {
        int count = 0;
        for (int i = 0; objects != null && i < objects.length; i++) {
            if (objects[i][0] == 1) {
                count++;
            }
        }
        gates = new int[count][];
        count = 0;
        for (int i = 0; count < gates.length; i++) {
            if (objects[i][0] == 1) {
                gates[count++] = objects[i];
            }
        }
        sectorTimes = new long[gates.length];
        sectorColors = new byte[gates.length];
    }

    /**
     * The car at (x, z) at race time ms. The reference of sector i is
     * GameState.sectorGoalTimes[GameState.trackIndex][i].
     */
    public final void record(int x, int z, long time) {
        lastX = x;
        lastZ = z;
        if (lapComplete || gates.length == 0) {
            return;
        }
        int[] gate = gates[next];
        long dx = x - gate[1];
        long dz = z - gate[3];
        if (dx * dx + dz * dz <= (long) gate[4] * gate[4]) {
            long sector = time - sectorStart;
            sectorStart = time;
            sectorTimes[next] = sector;
            long[] reference = GameState.sectorGoalTimes[GameState.trackIndex];
            boolean better = reference == null || next >= reference.length || sector <= reference[next];
            sectorColors[next] = (byte) (better ? 1 : 2);
            next++;
            if (next == gates.length) {
                lapComplete = true;
            }
        }
    }

    /**
     * Place on the 64 pixel bar: an equal share per sector, the sectors done and the part of the
     * next one already covered (by the distance left to its gate).
     */
    public final int progress() {
        int n = gates.length;
        if (n == 0) {
            return 0;
        }
        int share = 64 / n;
        if (next == n) {
            return n * share;
        }
        int[] to = gates[next];
        int[] from = gates[(next + n - 1) % n];
        float whole = length(from[1] - to[1], from[3] - to[3]);
        float left = length(lastX - to[1], lastZ - to[3]);
        float done = whole > 0 ? Math.max(0f, Math.min(1f, 1 - left / whole)) : 0;
        return next * share + (int) (done * share);
    }

    private static float length(float dx, float dz) {
        return (float) Math.sqrt(dx * dx + dz * dz);
    }
}
