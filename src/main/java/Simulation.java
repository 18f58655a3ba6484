/**
 * Moves the attached car's points one step at a time (RaceScreen2 steps it in 50 ms ticks): each
 * point keeps its motion (position minus previous position), falls under gravity and is lifted
 * onto the tops of the track's colliders. Ground more than a ledge above a point, or no ground at
 * all, is a wall: the point goes back to where it last stood clear of walls, and the car is told
 * of the hit.
 */
public final class Simulation {
    /** Units per ms per ms, pulling down (-y). */
    private static final float GRAVITY = 0.002f;
    /** The highest step a wheel climbs. */
    private static final int LEDGE = 40;

    public TileGrid track;
    /** The car whose points are stepped, set by Car.attach. */
    Car car;
    Material points;

    /** Stops every point where it is. */
    public final void reset() {
        if (points != null) {
            float[] r = points.records;
            for (int i = 0; i < r.length; i += 10) {
                r[i + 7] = r[i + 4];
                r[i + 8] = r[i + 5];
                r[i + 9] = r[i + 6];
            }
        }
    }

    public final void step(int ms) {
        if (points == null) {
            return;
        }
        boolean hit = false;
        float[] r = points.records;
        for (int i = 0; i < r.length; i += 10) {
            float x = r[i + 4];
            float y = r[i + 5];
            float z = r[i + 6];
            // Whole units, so the colliders and heightAt see the same point.
            float nx = (int) Math.floor(x + x - r[i + 7] + 0.5f);
            float nz = (int) Math.floor(z + z - r[i + 9] + 0.5f);
            int ground = groundAt((int) nx, (int) nz);
            if (track != null && (ground == Integer.MIN_VALUE || ground > y + LEDGE)) {
                nx = r[i];
                nz = r[i + 2];
                hit = true;
            }
            r[i + 4] = nx;
            r[i + 5] = y + y - r[i + 8] - GRAVITY * ms * ms;
            r[i + 6] = nz;
            r[i + 7] = x;
            r[i + 8] = y;
            r[i + 9] = z;
            points.grounded[i / 10] = false;
            if (track != null) {
                track.setQueryArea((int) nx, (int) nz, 0);
                while (!track.isQueryDone()) {
                    Collider[] cell = track.nextCell();
                    for (int j = 0; j < cell.length; j++) {
                        cell[j].collide(points, i);
                    }
                }
            }
            r[i] = nx;
            r[i + 2] = nz;
        }
        if (car != null) {
            car.settle(ms, hit);
        }
    }

    /** The ground height at (x, z); off the grid, or with no track, there is none. */
    final int groundAt(int x, int z) {
        try {
            return track != null ? track.heightAt(x, z) : Integer.MIN_VALUE;
        } catch (ArrayIndexOutOfBoundsException e) {
            return Integer.MIN_VALUE;
        }
    }
}
