// Stand-in for the phone's 3D renderer API, written for this project from its own calls.
// Drawing is a no-op; the math is real. Fixed point: 4096 = 1.0, 4096 angle units per turn.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Figure {
    public Figure(String name) throws IOException {
        InputStream in = Figure.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        in.close();
    }
}
