import static org.junit.Assert.*;

import org.junit.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/** The level files read into what the scenes use, without the emulator. */
public class LevelLoaderTest {

    @After
    public void drop() {
        RaceEngine.reset();
    }

    @Test
    public void readsALevel() {
        assertEquals(0, RaceEngine.load("/content/level/1.wb1", false));
        assertTrue(RaceEngine.trackName.length() > 0);
        assertEquals(0, RaceEngine.trackType);
        float[] start = RaceEngine.startPose;
        assertEquals(4, start.length);
        assertNotNull(RaceEngine.getTextures()[0]);

        SplinePath path = RaceEngine.path;
        assertTrue(path.getLength() > 0);
        AffineTrans a = path.getTransform(0f, null);
        AffineTrans b = path.getTransform(0.5f, new AffineTrans());
        assertTrue(a.m03 != b.m03 || a.m23 != b.m23);
        assertEquals(0.5f * path.getTime(), path.getProgress(), 0.01f);
        // The path starts at the start pose, facing along it.
        assertEquals((int) start[0], a.m03);
        assertEquals((int) start[2], a.m23);
        int yaw = -(int) (start[3] / 360f * 4096f);
        AffineTrans r = new AffineTrans();
        r.setRotationY(yaw);
        assertEquals(r.m02, a.m02, 8);
        assertEquals(r.m22, a.m22, 8);

        SceneNode node = new SceneNode();
        RaceEngine.attach(node, null);
        RaceEngine.update(50L);
        Camera cam = RaceEngine.getCamera((int) start[0], (int) start[2]);
        cam.update(0L);
        // The stand-in renderer draws nothing; tiles and scenery only have to run through it.
        RaceEngine.render(cam, new Graphics3D(), null);
        new Hud(RaceEngine.getTextures()[0], node, RaceEngine.trackData).render(cam, new Graphics3D(), null);

        // Gates in lap order, the last one on the start line, with their sector times.
        int gates = 0;
        int[] last = null;
        for (int i = 0; i < RaceEngine.trackData.length; i++) {
            if (RaceEngine.trackData[i][0] == 1) {
                gates++;
                last = RaceEngine.trackData[i];
            }
        }
        assertTrue(gates >= 3 && gates <= 4);
        assertEquals((int) start[0], last[1]);
        assertEquals((int) start[2], last[3]);
        long[] sectors = GameState.sectorGoalTimes[0];
        assertEquals(gates, sectors.length);
        long sum = 0;
        for (int i = 0; i < sectors.length; i++) {
            sum += sectors[i];
        }
        assertEquals(sum, GameState.goalTimes[0]);

        TileGrid grid = RaceEngine.track;
        assertEquals((int) start[1], grid.heightAt((int) start[0], (int) start[2]));
        // Beside the road a wall stands higher than the ground.
        assertTrue(grid.heightAt((int) start[0], (int) start[2] + 1500) > start[1]);
    }

    @Test
    public void allTwelveLoadAndCanBeDriven() {
        for (int n = 1; n <= 12; n++) {
            RaceEngine.reset();
            assertEquals(0, RaceEngine.load("/content/level/" + n + ".wb1", false));
            assertEquals("type of " + n, (n - 1) % 3, RaceEngine.trackType);
            SplinePath path = RaceEngine.path;
            // Reachable at 2000 units (20 m) a second.
            assertTrue(GameState.goalTimes[n - 1] >= path.getLength() / 2);
            // Every point of the closed centre line is on the ground, clear of the walls.
            AffineTrans t = new AffineTrans();
            for (int i = 0; i < 400; i++) {
                t = path.getTransform(i / 400f, t);
                assertEquals("level " + n + " at " + i, (int) RaceEngine.startPose[1],
                        RaceEngine.track.heightAt(t.m03, t.m23));
            }
        }
        assertEquals(120000L, loadPath("2").getTime());
        assertEquals(3000L, loadPath("splash").getTime());
    }

    private static SplinePath loadPath(String name) {
        RaceEngine.reset();
        RaceEngine.load("/content/level/" + name + ".wb1", false);
        return RaceEngine.path;
    }
}
