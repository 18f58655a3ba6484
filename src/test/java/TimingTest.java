/*
 * Checks lap timing and replay. Playback matches recorded x positions against gates and the sector
 * goal times, and PathPlayer records one pose and interpolates it over time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimingTest {
    /** Gates at x 1000, 2000 and the start/finish at 0 (radius 100), a scenery object between; 1000 ms a sector to beat. */
    private static Playback lap() {
        GameState.trackIndex = 0;
        GameState.sectorGoalTimes[0] = new long[] { 1000, 1000, 1000 };
        return new Playback(new int[][] { { 1, 1000, 0, 0, 100 }, { 0, 5, 5, 5, 5 }, { 1, 2000, 0, 0, 100 }, { 1, 0, 0, 0, 100 } });
    }

    @Test
    public void sectorsCountInOrderOnly() {
        Playback p = lap();
        p.record(0, 0, 100);
        // The gate at 2000 is reached before the one at 1000, so it counts for nothing.
        p.record(2000, 0, 500);
        assertArrayEquals(new byte[] { 0, 0, 0 }, p.sectorColors);
        p.record(500, 0, 600);
        assertEquals(10, p.progress());
        p.record(1000, 0, 900);
        p.record(2000, 0, 2100);
        assertFalse(p.lapComplete);
        p.record(0, 0, 3000);
        assertTrue(p.lapComplete);
        // The sector times are the differences between gate crossings: 900 to the 1000 gate, 2100
        // - 900 = 1200, then 3000 - 2100 = 900. Against the 1000 goal, the two sectors under it
        // get colour 1 and the one over it gets 2.
        assertArrayEquals(new long[] { 900, 1200, 900 }, p.sectorTimes);
        assertArrayEquals(new byte[] { 1, 2, 1 }, p.sectorColors);
        assertEquals(63, p.progress());
    }

    @Test
    public void replaySamplesTheRecordedPose() {
        PathPlayer path = new PathPlayer(250, 1000);
        path.setKeyframes(null);
        float[] m = new float[16];
        // With no keyframes, slot 10 reads -10000. It reads the same again at 600, past the
        // recording.
        assertEquals(-10000f, path.sample(new float[16], 0)[10], 0f);
        path.setMatrix(m);
        m[11] = 500;
        path.record(m, 250, 2, 0, true, 0);
        // Halfway through the 250 recording, z is half of 500, interpolated from the zero start.
        float[] out = path.sample(new float[16], 125);
        assertEquals(250f, out[11], 0.01f);
        assertEquals(2f, path.getSpeed(), 0.01f);
        assertEquals(500f, path.sample(out, 250)[11], 0f);
        assertEquals(2, path.gear);
        assertTrue(path.moving);
        assertEquals(-10000f, path.sample(out, 600)[10], 0f);
    }
}
