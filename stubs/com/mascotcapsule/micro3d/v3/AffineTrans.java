// Stand-in for the phone's 3D renderer API, written for this project from its own calls.
// Drawing is a no-op; the math is real. Fixed point: 4096 = 1.0, 4096 angle units per turn.
package com.mascotcapsule.micro3d.v3;

// 3x4 matrix: rows m0x, m1x, m2x; columns 0..2 are the rotation (4096 = 1.0),
// column 3 the translation (unscaled).
public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
    }

    public void set(int m00, int m01, int m02, int m03,
            int m10, int m11, int m12, int m13,
            int m20, int m21, int m22, int m23) {
        this.m00 = m00; this.m01 = m01; this.m02 = m02; this.m03 = m03;
        this.m10 = m10; this.m11 = m11; this.m12 = m12; this.m13 = m13;
        this.m20 = m20; this.m21 = m21; this.m22 = m22; this.m23 = m23;
    }

    public void set(AffineTrans a) {
        set(a.m00, a.m01, a.m02, a.m03,
            a.m10, a.m11, a.m12, a.m13,
            a.m20, a.m21, a.m22, a.m23);
    }

    public void setIdentity() {
        set(4096, 0, 0, 0,
            0, 4096, 0, 0,
            0, 0, 4096, 0);
    }

    // this = this * a
    public void mul(AffineTrans a) {
        mul(this, a);
    }

    // this = a * b; safe when this is a or b.
    public void mul(AffineTrans a, AffineTrans b) {
        int r00 = dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20);
        int r01 = dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21);
        int r02 = dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22);
        int r03 = dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03;
        int r10 = dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20);
        int r11 = dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21);
        int r12 = dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22);
        int r13 = dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13;
        int r20 = dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20);
        int r21 = dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21);
        int r22 = dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22);
        int r23 = dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23;
        set(r00, r01, r02, r03, r10, r11, r12, r13, r20, r21, r22, r23);
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }

    public void setRotationX(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        set(4096, 0, 0, 0,
            0, c, -s, 0,
            0, s, c, 0);
    }

    public void setRotationY(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        set(c, 0, s, 0,
            0, 4096, 0, 0,
            -s, 0, c, 0);
    }

    public void setRotationZ(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        set(c, -s, 0, 0,
            s, c, 0, 0,
            0, 0, 4096, 0);
    }

    public void rotationX(int angle) {
        setRotationX(angle);
    }

    public void rotationY(int angle) {
        setRotationY(angle);
    }

    public void rotationZ(int angle) {
        setRotationZ(angle);
    }

    // View transform: camera at position looking along look, up as the up hint.
    // Rows are the camera axes: z = look, x = up x z, y = z x x (all unit, 4096-scaled);
    // translation = -R * position.
    public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        double zx = look.x, zy = look.y, zz = look.z;
        double n = Math.sqrt(zx * zx + zy * zy + zz * zz);
        if (n == 0) {
            zz = 1;
        } else {
            zx /= n; zy /= n; zz /= n;
        }
        double xx = up.y * zz - up.z * zy;
        double xy = up.z * zx - up.x * zz;
        double xz = up.x * zy - up.y * zx;
        n = Math.sqrt(xx * xx + xy * xy + xz * xz);
        if (n == 0) {
            // up is parallel to look: pick any axis perpendicular to z.
            if (Math.abs(zx) < 0.9) {
                xx = 0; xy = zz; xz = -zy;
            } else {
                xx = -zz; xy = 0; xz = zx;
            }
            n = Math.sqrt(xx * xx + xy * xy + xz * xz);
        }
        xx /= n; xy /= n; xz /= n;
        double yx = zy * xz - zz * xy;
        double yy = zz * xx - zx * xz;
        double yz = zx * xy - zy * xx;
        m00 = fix(xx); m01 = fix(xy); m02 = fix(xz);
        m10 = fix(yx); m11 = fix(yy); m12 = fix(yz);
        m20 = fix(zx); m21 = fix(zy); m22 = fix(zz);
        m03 = -dot(m00, m01, m02, position.x, position.y, position.z);
        m13 = -dot(m10, m11, m12, position.x, position.y, position.z);
        m23 = -dot(m20, m21, m22, position.x, position.y, position.z);
    }

    private static int fix(double v) {
        return (int) Math.floor(v * 4096.0 + 0.5);
    }
}
