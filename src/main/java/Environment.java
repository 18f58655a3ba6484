import javax.microedition.lcdui.Graphics;

/**
 * The speed bar above the HUD's gear box, turned with the screen: it fills as the car's
 * speed goes up.
 */
public final class Environment {
    /** Speed in world units per ms (RaceScreen2 writes the car's speed here). */
    public float speed;
    private static final float FULL = 4f;
    private static final int LENGTH = 60;
    private int width;
    private int height;

    public Environment(int width, int height, boolean unused) {
        this.width = width;
        this.height = height;
    }

    public final void draw(Graphics g) {
        int filled = (int) (Math.min(Math.abs(speed) / FULL, 1f) * LENGTH);
        int mid = (GameState.orientation == 0 ? width : height) / 2 - LENGTH / 2;
        for (int pass = 0; pass < 2; pass++) {
            int length = pass == 0 ? filled : LENGTH;
            g.setColor(pass == 0 ? 0x59B9E6 : 0x000000);
            switch (GameState.orientation) {
                case 0:
                    rect(g, pass, mid, height - 30, length, 4);
                    break;
                case 1:
                    // Turned 90 degrees: the bottom is the left edge and the bar grows downwards.
                    rect(g, pass, 28, mid, 4, length);
                    break;
                case 2:
                    // Turned 270 degrees: the bottom is the right edge and the bar grows upwards.
                    rect(g, pass, width - 32, mid + LENGTH - length, 4, length);
                    break;
            }
        }
    }

    /** The fill on pass 0, the frame on pass 1. */
    private static void rect(Graphics g, int pass, int x, int y, int w, int h) {
        if (pass == 0) {
            g.fillRect(x, y, w, h);
        } else {
            g.drawRect(x, y, w, h);
        }
    }
}
