// Stand-in for the phone's 3D renderer API, written for this project from its own calls.
// Drawing is a no-op; the math is real. Fixed point: 4096 = 1.0, 4096 angle units per turn.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    private Object light;
    private int shading;
    private boolean isEnableTrans;
    private Texture texture;

    public Effect3D(Object light, int shading, boolean isEnableTrans, Texture texture) {
        this.light = light;
        this.shading = shading;
        this.isEnableTrans = isEnableTrans;
        this.texture = texture;
    }
}
