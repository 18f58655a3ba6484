/*
 * Draws a full-screen quad whose brightness follows an alpha value. Each render call steps alpha
 * toward 1 or toward 0, depending on whether fadeIn or fadeOut was called last. It then draws the
 * quad twice: once in a gray whose three channels are alpha times 255, and once in the base color
 * with its HSV value scaled by alpha. The constructor converts the base color to HSV once, and the
 * two static helpers do the conversions each way.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class FadeOverlay {
    /**
     * Shared by every instance and sized only by the first constructor call, so a later overlay of
     * another size still uses the first width and height.
     */
    private static FigureLayout layout;
    private int[] vertices;
    private int[] colorBuffer;
    private static final int[] zeroIndices = {0};
    private static final Texture noTexture = null;
    private float alpha;
    private boolean fadingIn;
    private float[] hsv;
    private int[] rgbOut;

    public FadeOverlay(int width, int height, int color) {
        if (layout == null) {
            layout = new FigureLayout();
            layout.setParallelSize(width, height);
        }
        // Four corners as x, y, z triples: (0,0), (width,0), (width,height), (0,height), all at z
        // 0.
        this.vertices = new int[]{0, 0, 0, width, 0, 0, width, height, 0, 0, height, 0};
        this.colorBuffer = new int[1];
        this.colorBuffer[0] = color;
        this.hsv = new float[3];
        this.rgbOut = new int[3];
        // Computed once; render scales only the value part, so hue and saturation of the base
        // color stay fixed.
        this.hsv = rgbToHsv(color, this.hsv);
        this.alpha = 1.0f;
        this.fadingIn = false;
    }

    public final void fadeIn() {
        this.fadingIn = true;
    }

    public final void fadeOut() {
        this.fadingIn = false;
    }

    public final boolean isOpaque() {
        if (this.alpha == 1.0f) {
            return true;
        }
        return false;
    }

    public final boolean isTransparent() {
        if (this.alpha == 0.0f) {
            return true;
        }
        return false;
    }

    public static final float[] rgbToHsv(int rgb, float[] hsv) {
        float r = ((rgb >> 16) & 255) / 255.0f;
        float g = ((rgb >> 8) & 255) / 255.0f;
        float b = (rgb & 255) / 255.0f;
        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);
        // Hue is in degrees from 0 up to 360, or -1 when saturation is 0, as for black or any
        // gray. For 0x0000FF, max is 1 and min is 0, so saturation is 1, and since blue is the max
        // the hue is (4 + 0) * 60 = 240.
        hsv[2] = max;
        hsv[1] = max != 0.0f ? (max - min) / max : 0.0f;
        if (hsv[1] == 0.0f) {
            hsv[0] = -1.0f;
        } else {
            float delta = max - min;
            if (r == max) {
                hsv[0] = (g - b) / delta;
            } else {
                hsv[0] = g == max ? 2.0f + ((b - r) / delta) : 4.0f + ((r - g) / delta);
            }
            hsv[0] = hsv[0] * 60.0f;
            if (hsv[0] < 0.0f) {
                hsv[0] = hsv[0] + 360.0f;
            }
        }
        return hsv;
    }

    public static final int[] hsvToRgb(int[] rgb, float hue, float sat, float val) {
        // A zero saturation is accepted only with the -1 hue that rgbToHsv gives grays; any other
        // hue prints and returns null.
        if (sat == 0.0f) {
            if (hue != -1.0f) {
                System.out.println("Error");
                return null;
            }
            rgb[0] = (int) (255.0f * val);
            rgb[1] = (int) (255.0f * val);
            rgb[2] = (int) (255.0f * val);
        } else {
            if (hue == 360.0f) {
                hue = 0.0f;
            }
            // For hue 240, saturation 1 and value 0.5: sector 4, fraction 0, p 0, q 0.5, t 0, so
            // case 4 yields (0, 0, 127) once the casts truncate.
            int sector = (int) Math.floor(hue / 60.0f);
            float fraction = (hue / 60.0f) - sector;
            float p = val * (1.0f - sat);
            float q = val * (1.0f - (sat * fraction));
            float t = val * (1.0f - (sat * (1.0f - fraction)));
            switch (sector) {
                case 0:
                    rgb[0] = (int) (255.0f * val);
                    rgb[1] = (int) (255.0f * t);
                    rgb[2] = (int) (255.0f * p);
                    break;
                case 1:
                    rgb[0] = (int) (255.0f * q);
                    rgb[1] = (int) (255.0f * val);
                    rgb[2] = (int) (255.0f * p);
                    break;
                case 2:
                    rgb[0] = (int) (255.0f * p);
                    rgb[1] = (int) (255.0f * val);
                    rgb[2] = (int) (255.0f * t);
                    break;
                case 3:
                    rgb[0] = (int) (255.0f * p);
                    rgb[1] = (int) (255.0f * q);
                    rgb[2] = (int) (255.0f * val);
                    break;
                case 4:
                    rgb[0] = (int) (255.0f * t);
                    rgb[1] = (int) (255.0f * p);
                    rgb[2] = (int) (255.0f * val);
                    break;
                case 5:
                    rgb[0] = (int) (255.0f * val);
                    rgb[1] = (int) (255.0f * p);
                    rgb[2] = (int) (255.0f * q);
                    break;
            }
        }
        return rgb;
    }

    public final void render(Graphics3D graphics, Effect3D effect) {
        if (this.fadingIn) {
            if (this.alpha < 1.0f) {
                this.alpha += 0.08f;
            }
        } else if (this.alpha > 0.0f) {
            this.alpha -= 0.08f;
        }
        // Clamping makes alpha land exactly on 1 or 0, which isOpaque and isTransparent test with
        // ==. From 0, twelve steps reach about 0.96 and the thirteenth clamps about 1.04 to 1.
        this.alpha = Math.min(1.0f, Math.max(0.0f, this.alpha));
        this.colorBuffer[0] = (((int) (this.alpha * 255.0f)) << 16) | (((int) (this.alpha * 255.0f)) << 8) | ((int) (this.alpha * 255.0f));
        graphics.renderPrimitives(noTexture, 0, 0, layout, effect, 67109984, 1, this.vertices, zeroIndices, zeroIndices, this.colorBuffer);
        // At alpha 0.5 a base color of 0xFF0000 has hue 0, saturation 1 and value 0.5, so sector 0
        // gives (127, 0, 0).
        this.rgbOut = hsvToRgb(this.rgbOut, this.hsv[0], this.hsv[1], this.hsv[2] * this.alpha);
        this.colorBuffer[0] = (this.rgbOut[0] << 16) | (this.rgbOut[1] << 8) | this.rgbOut[2];
        graphics.renderPrimitives(noTexture, 0, 0, layout, effect, 67109952, 1, this.vertices, zeroIndices, zeroIndices, this.colorBuffer);
    }
}
