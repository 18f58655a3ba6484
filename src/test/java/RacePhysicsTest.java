/*
 * Checks the race physics on a small hand-built track: a loose point and a car falling onto flat
 * ground and resting, a car driven into a wall being stopped and pushed back, steering turning the
 * heading to the side asked, and dust staying still before it is spawned and after it lands. Each
 * test builds its own Simulation through track and car, and step advances the car and then the
 * simulation by the same 50.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Vector3D;

public class RacePhysicsTest {
    /** 3 x 3 cells of flat ground at height 0; with wall, the middle cell has a wall 200 high at z 1000..1400 from its centre. */
    private static Simulation track(boolean wall) {
        Collider floor = new WallCollider(-2100, 2100, -2100, 2100, 0);
        Collider[][] sets = { { floor }, { floor, new WallCollider(-2100, 2100, 1000, 1400, 200) } };
        // Nine entries, one per cell of the 3 x 3 grid. Index 4 is the middle cell, and each value
        // picks a collider set from sets: 0 is floor only, 1 is floor plus wall.
        int[] cells = { 0, 0, 0, 0, wall ? 1 : 0, 0, 0, 0, 0 };
        Simulation s = new Simulation();
        s.track = new TileGrid(new SceneNode[9], cells, sets, 3, 3, 1);
        return s;
    }

    /** A car at (4096, y, 4096) in the middle cell, facing +z. */
    private static Car car(Simulation s, int y) {
        Car car = new Car(0);
        car.attach(s);
        s.reset();
        car.place(4096, y, 4096, 0);
        return car;
    }

    private static void step(Car car, Simulation s) {
        // The car steps before the simulation on every tick, and both use the same 50.
        car.step(50);
        s.step(50);
    }

    @Test
    public void fallsOntoTheGroundAndRests() {
        Simulation s = track(false);
        Material point = new Material(1);
        s.points = point;
        float[] r = point.records;
        // The test reads r[5] as the value that falls. It starts at 300 over ground at height 0,
        // with the other slots at 4096, the middle cell's centre.
        r[0] = r[4] = r[7] = r[2] = r[6] = r[9] = 4096;
        r[5] = r[8] = 300;
        s.step(50);
        // One step is enough to move r[5] below 300, but not enough to ground the point.
        assertTrue(r[5] < 300 && !point.grounded[0]);
        for (int i = 0; i < 40; i++) {
            s.step(50);
        }
        assertEquals(0f, r[5], 0f);
        assertTrue(point.grounded[0]);
        Car car = car(s, 300);
        for (int i = 0; i < 40; i++) {
            step(car, s);
        }
        // With no input, the car dropped from 300 lands at 0 with z and speed unchanged.
        assertEquals(0, car.getPosition().y);
        assertEquals(4096, car.getPosition().z);
        assertEquals(0f, car.getSpeed(), 0f);
    }

    @Test
    public void wallStopsTheCar() {
        Simulation s = track(true);
        Car car = car(s, 0);
        int furthest = 0;
        boolean pushedBack = false;
        for (int i = 0; i < 100; i++) {
            int z = car.getPosition().z;
            car.fullPower(50);
            step(car, s);
            furthest = Math.max(furthest, car.getPosition().z);
            // Turns true on any step that ends with z below where that step began.
            pushedBack |= car.getPosition().z < z;
        }
        // The front wheels (120 ahead of the centre) reach the wall at 5096 and pass it by no more
        // than the few units the wheels give.
        assertTrue(furthest + 120 > 5096 - 20);
        assertTrue(furthest + 120 < 5096 + 10);
        assertTrue(pushedBack);
    }

    @Test
    public void steeringTurnsTheHeading() {
        // Side takes only -1 and then 1, so each direction starts from a fresh track and car.
        for (int side = -1; side <= 1; side += 2) {
            Simulation s = track(false);
            Car car = car(s, 0);
            for (int i = 0; i < 30; i++) {
                car.fullPower(50);
                if (side < 0) {
                    car.steerLeft(50);
                } else {
                    car.steerRight(50);
                }
                step(car, s);
            }
            // m[6] is the x part of the car's heading: + to the right of +z, - to the left.
            assertTrue(side * car.fillMatrix(new float[16])[6] > 0.3f);
        }
    }

    @Test
    public void dustRestsUntilSpawnedAndAfterItLands() {
        SceneNode wheel = new SceneNode();
        wheel.setPose(0, -300, 0, 0, 0, 0);
        ParticleSystem dust = new ParticleSystem(40, 60, null, 129, 129, 159, 159, new Vector3D(), wheel);
        int[] p = (int[]) Driver.get(dust, "positions");
        for (int i = 0; i < 10; i++) {
            dust.update();
            assertArrayEquals("not spawned yet", new int[120], p);
        }
        dust.spawn(-8, 0);
        dust.update();
        // One update after spawning, the particle has y above the wheel's -300 and x below 0.
        assertTrue(p[1] > -300 && p[0] < 0);
        for (int i = 0; i < 40; i++) {
            dust.update();
        }
        // After 41 updates in all, every position is zero again and stays zero.
        for (int i = 0; i < 10; i++) {
            dust.update();
            assertArrayEquals("landed", new int[120], p);
        }
    }
}
