// Stand-in for the phone's 3D renderer API, written for this project from its own calls.
// Drawing is a no-op; the math is real. Fixed point: 4096 = 1.0, 4096 angle units per turn.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    private AffineTrans trans;
    private int parallelWidth;
    private int parallelHeight;
    private int near;
    private int far;
    private int angle;
    private int centerX;
    private int centerY;

    public FigureLayout() {
    }

    public void setAffineTrans(AffineTrans trans) {
        this.trans = trans;
    }

    public void setParallelSize(int width, int height) {
        parallelWidth = width;
        parallelHeight = height;
    }

    public void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }
}
