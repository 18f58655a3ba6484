// Stand-in for the phone's 3D renderer API, written for this project from its own calls.
// Drawing is a no-op; the math is real. Fixed point: 4096 = 1.0, 4096 angle units per turn.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    // sin of an angle within the first quarter turn (0..1024), 4096-scaled.
    private static int quarterSin(int a) {
        return (int) Math.floor(Math.sin(a * Math.PI / 2048.0) * 4096.0 + 0.5);
    }

    public static int sin(int angle) {
        int a = angle & 4095;
        if (a <= 1024) {
            return quarterSin(a);
        } else if (a <= 2048) {
            return quarterSin(2048 - a);
        } else if (a <= 3072) {
            return -quarterSin(a - 2048);
        }
        return -quarterSin(4096 - a);
    }

    public static int cos(int angle) {
        return sin(angle + 1024);
    }
}
