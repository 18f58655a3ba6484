import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.IOException;

/**
 * The player's car (World.player). On the menus it rides World.viewpoint. In the race its four
 * wheels are points of a Material that the Simulation moves (gravity, ground, walls), while the
 * car keeps its heading and speed and writes its pose into World.viewpoint. Speeds are world
 * units per ms, angles 4096 a turn; +z is ahead of the car and +x to its right.
 */
public final class Car {
    /** x and z of each wheel on the car: front left, front right, rear left, rear right. */
    private static final int[] WHEELS = { -70, 120, 70, 120, -70, -120, 70, -120 };
    private static final int WHEEL_RADIUS = 30;
    /** Full lock; steering runs from -LOCK (left) to LOCK (right). */
    private static final int LOCK = 256;
    /** Throttle that one accelerate() adds. */
    private static final float NOTCH = 0.34f;
    private static final float BRAKING = 0.004f;
    /** Share of the speed lost per ms while rolling. */
    private static final float ROLLING = 0.0005f;
    /** Samples of the course line for the wrong-way test. */
    private static final int COURSE = 64;
    /** Angle units per radian. */
    private static final float UNITS = 651.9f;

    public int steering;
    /** True while the car heads round the course the right way, false while it faces the wrong way. */
    public boolean rightWay = true;

    private static Figure wheel;
    private static AffineTrans base = new AffineTrans();
    private static AffineTrans part = new AffineTrans();
    private static AffineTrans turn = new AffineTrans();
    private Figure body;
    private Material points = new Material(4);
    private Simulation simulation;
    private float x, y, z;
    private int heading, pitch, roll;
    private float speed;
    private float topSpeed, acceleration, turnRate;
    /** Pedal kept between steps, 0..1 of full power; it sets the speed the car runs up to. */
    private float throttle;
    private int gasMs, brakeMs;
    private boolean steered, hitBefore;
    private int gear;
    private int wheelAngle;
    private float spinRate;
    /** x, z of points along RaceEngine.path, the sample nearest the car, and the path's sense. */
    private float[] course;
    private int courseAt, courseSign;

    public Car(int carIndex) {
        // The figures of the car choice's three bars: top speed, acceleration, handling.
        topSpeed = 1.5f + TitleScene.BAR_LENGTHS_A[carIndex] / 40f;
        acceleration = TitleScene.BAR_LENGTHS_B[carIndex] / 80000f;
        turnRate = (TitleScene.BAR_LENGTHS_C[carIndex] + 40) / 100f;
        try {
            body = new Figure("/content/car/car" + carIndex + ".mbac");
            if (wheel == null) {
                wheel = new Figure("/content/car/wheel.mbac");
            }
        } catch (IOException e) {
            // No figure: nothing is drawn.
        }
    }

    /** Menu side: the car rides World.viewpoint, and its wheels turn at the setWheelSpin rate. */
    public final void update(long dt, int unused) {
        Vector3D p = World.viewpoint.position;
        x = p.x;
        y = p.y;
        z = p.z;
        wheelAngle += (int) (spinRate * dt);
    }

    /** Wheel spin for the menus: 1 turns the wheels as fast as a camera path of 120 s moves. */
    public final void setWheelSpin(float rate) {
        spinRate = rate * 9;
    }

    public final Vector3D getEyePosition() {
        return new Vector3D(0, 60, 0);
    }

    public final void setView(int x, int y, int z, int pitch, int yaw) {
        World.viewpoint.setPose(x, y, z, pitch, yaw, 0);
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        heading = yaw;
    }

    /** Draws the body and the four wheels (the front ones steered) at World.viewpoint. */
    public final void render(Camera camera, Graphics3D g3d, Effect3D effect) {
        base.mul(camera.viewTrans, World.viewpoint.worldTrans);
        if (body != null) {
            camera.renderTrans.setAffineTrans(base);
            g3d.renderFigure(body, 0, 0, camera.renderTrans, effect);
        }
        for (int i = 0; wheel != null && i < 4; i++) {
            part.setRotationX(wheelAngle);
            if (i < 2) {
                turn.setRotationY(steering);
                part.mul(turn, part);
            }
            part.m03 = WHEELS[2 * i];
            part.m13 = WHEEL_RADIUS;
            part.m23 = WHEELS[2 * i + 1];
            turn.mul(base, part);
            camera.renderTrans.setAffineTrans(turn);
            g3d.renderFigure(wheel, 0, 0, camera.renderTrans, effect);
        }
    }

    public final void attach(Simulation s) {
        simulation = s;
        s.car = this;
        s.points = points;
    }

    /** Puts the car at rest at (x, y, z) facing yaw, each wheel on the ground below it if any. */
    public final void place(int x, int y, int z, int yaw) {
        this.x = x;
        this.y = y;
        this.z = z;
        heading = yaw;
        speed = throttle = 0;
        gasMs = brakeMs = steering = 0;
        layOut(0, 0);
        float[] r = points.records;
        for (int i = 0; i < 40; i += 10) {
            r[i] = r[i + 4];
            r[i + 2] = r[i + 6];
            int ground = simulation != null ? simulation.groundAt((int) r[i], (int) r[i + 2]) : Integer.MIN_VALUE;
            points.grounded[i / 10] = ground != Integer.MIN_VALUE && ground <= y;
            r[i + 5] = r[i + 8] = points.grounded[i / 10] ? ground : y;
        }
        this.y = (r[5] + r[15] + r[25] + r[35]) / 4;
        writePose();
        course = null;
        SplinePath path = RaceEngine.path;
        if (path != null) {
            course = new float[2 * COURSE];
            courseAt = 0;
            AffineTrans t = null;
            for (int i = 0; i < COURSE; i++) {
                t = path.getTransform(i / (float) COURSE, t);
                course[2 * i] = t.m03;
                course[2 * i + 1] = t.m23;
                if (distance(i) < distance(courseAt)) {
                    courseAt = i;
                }
            }
            // The car starts facing the right way round, which gives the path's sense.
            courseSign = 1;
            courseSign = along() < 0 ? -1 : 1;
        }
    }

    /** Adds a notch of throttle. */
    public final void accelerate() {
        throttle = Math.min(1f, throttle + NOTCH);
        brakeMs = 0;
    }

    /** Takes the throttle off and brakes for 100 ms; at a standstill the car backs up. */
    public final void brake() {
        throttle = 0;
        brakeMs = 100;
    }

    /** Full power for ms, whatever the throttle. */
    public final void fullPower(int ms) {
        gasMs = ms;
    }

    /** Brakes for ms; at a standstill the car backs up. */
    public final void reverse(int ms) {
        brakeMs = ms;
    }

    public final void steerLeft(int ms) {
        steering = Math.max(-LOCK, steering - ms * LOCK / 100);
        steered = true;
    }

    public final void steerRight(int ms) {
        steering = Math.min(LOCK, steering + ms * LOCK / 100);
        steered = true;
    }

    /**
     * Applies the pedals and the steering of this step, then lays the wheels out around the car,
     * moving at its speed, for the Simulation step that follows. The throttle eases off while
     * GameSettings.easeThrottle is set; RaceScreen2 clears it where the throttle stays (automatic
     * mode, the full power keys). Only wheels on the ground drive, brake and steer.
     */
    public final void step(int ms) {
        boolean grounded = points.grounded[0] || points.grounded[1] || points.grounded[2] || points.grounded[3];
        float power = gasMs > 0 ? 1f : throttle;
        if (GameSettings.easeThrottle) {
            throttle = Math.max(0f, throttle - ms / 1200f);
        }
        if (grounded) {
            if (brakeMs > 0) {
                speed = speed > 0.05f ? Math.max(0f, speed - BRAKING * ms) : Math.max(-topSpeed / 3, speed - acceleration * ms);
            } else if (power > 0 && speed < 0) {
                speed = Math.min(0f, speed + BRAKING * ms);
            } else if (speed < power * topSpeed) {
                speed += acceleration * (power - speed / topSpeed) * ms;
            } else {
                float drop = (speed * ROLLING + 0.0001f) * ms;
                speed = Math.max(power * topSpeed, speed - drop);
            }
            // Reversing turns the other way; below 0.5 units per ms the turn eases off.
            heading += (int) (steering * turnRate * ms / LOCK * Math.max(-1f, Math.min(1f, speed * 2)));
        }
        gasMs -= ms;
        brakeMs -= ms;
        if (!steered) {
            steering = steering > 0 ? Math.max(0, steering - ms * LOCK / 100) : Math.min(0, steering + ms * LOCK / 100);
        }
        steered = false;
        gear = speed > 0.05f ? Math.min(5, 1 + (int) (speed * 5 / topSpeed)) : speed < -0.05f ? -1 : 0;
        wheelAngle += (int) (speed * ms * UNITS / WHEEL_RADIUS);
        layOut(speed * Util3D.sin(heading) / 4096 * ms, speed * Util3D.cos(heading) / 4096 * ms);
    }

    /** Sets each wheel point around the centre, with (dx, dz) as its motion over the next step. */
    private void layOut(float dx, float dz) {
        int s = Util3D.sin(heading);
        int c = Util3D.cos(heading);
        float[] r = points.records;
        for (int i = 0; i < 4; i++) {
            int lx = WHEELS[2 * i];
            int lz = WHEELS[2 * i + 1];
            r[10 * i + 4] = x + (lx * c + lz * s) / 4096f;
            r[10 * i + 6] = z + (lz * c - lx * s) / 4096f;
            r[10 * i + 7] = r[10 * i + 4] - dx;
            r[10 * i + 9] = r[10 * i + 6] - dz;
        }
    }

    /**
     * Called by the Simulation after it moved the wheels: the car takes their middle and their
     * tilt. On a wall hit it keeps the speed it really made, less a quarter of what the wall took,
     * so a head-on hit pushes it back.
     */
    final void settle(int ms, boolean hit) {
        float[] r = points.records;
        float ox = x;
        float oz = z;
        x = (r[4] + r[14] + r[24] + r[34]) / 4;
        y = (r[5] + r[15] + r[25] + r[35]) / 4;
        z = (r[6] + r[16] + r[26] + r[36]) / 4;
        pitch = (int) ((r[25] + r[35] - r[5] - r[15]) / 2 * UNITS / 240);
        roll = (int) ((r[15] + r[35] - r[5] - r[25]) / 2 * UNITS / 140);
        if (hit) {
            float made = ((x - ox) * Util3D.sin(heading) + (z - oz) * Util3D.cos(heading)) / 4096 / ms;
            if (!hitBefore && Math.abs(speed) > 0.3f) {
                GameState.vibrate(100);
            }
            speed = made - (speed - made) / 4;
        }
        hitBefore = hit;
        writePose();
        if (course != null) {
            int best;
            do {
                best = courseAt;
                for (int d = -1; d <= 1; d += 2) {
                    int i = (best + d + COURSE) % COURSE;
                    if (distance(i) < distance(courseAt)) {
                        courseAt = i;
                    }
                }
            } while (best != courseAt);
            rightWay = along() > -0.5f;
        }
    }

    /** Squared distance from the car to course sample i. */
    private float distance(int i) {
        float dx = course[2 * i] - x;
        float dz = course[2 * i + 1] - z;
        return dx * dx + dz * dz;
    }

    /** Cosine between the car's heading and the course's way round at the nearest sample. */
    private float along() {
        int next = 2 * ((courseAt + 1) % COURSE);
        int last = 2 * ((courseAt + COURSE - 1) % COURSE);
        float dx = course[next] - course[last];
        float dz = course[next + 1] - course[last + 1];
        float length = (float) Math.sqrt(dx * dx + dz * dz) * 4096;
        return length == 0 ? 1 : courseSign * (dx * Util3D.sin(heading) + dz * Util3D.cos(heading)) / length;
    }

    private void writePose() {
        World.viewpoint.setPose((int) x, (int) y, (int) z, pitch, heading, roll);
    }

    /** Speed in world units per ms, either way. */
    public final float getSpeed() {
        return Math.abs(speed);
    }

    /** 1..5 going forward, 0 at a standstill, -1 backing up. */
    public final int getGear() {
        return gear;
    }

    /** The car's pose: rotation cells as floats (1.0 = 4096), then the translation. */
    public final float[] fillMatrix(float[] m) {
        AffineTrans t = World.viewpoint.worldTrans;
        m[0] = t.m00 / 4096f;
        m[1] = t.m10 / 4096f;
        m[2] = t.m20 / 4096f;
        m[3] = t.m01 / 4096f;
        m[4] = t.m11 / 4096f;
        m[5] = t.m21 / 4096f;
        m[6] = t.m02 / 4096f;
        m[7] = t.m12 / 4096f;
        m[8] = t.m22 / 4096f;
        m[9] = t.m03;
        m[10] = t.m13;
        m[11] = t.m23;
        return m;
    }

    /** The lap is over: the driver centres the wheel and lets go of the pedals. */
    public final void resetSteering() {
        steering = 0;
        throttle = 0;
        gasMs = brakeMs = 0;
    }

    /** Replay: shows the recorded gear and turns the wheels ms further at the current speed. */
    public final void drive(int ms, int gear) {
        this.gear = gear;
        wheelAngle += (int) (speed * ms * UNITS / WHEEL_RADIUS);
    }

    /** Replay: the recorded speed, backwards when the gear is -1. */
    public final void setSpeed(float speed) {
        this.speed = gear < 0 ? -speed : speed;
    }

    public final Vector3D getPosition() {
        return new Vector3D((int) x, (int) y, (int) z);
    }
}
