import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The level being shown or raced, read from a text file (/content/level/N.wb1). World units:
 * 100 = 1 m, y up, tiles 4096 square with cell (c, r) centred on x = c * 4096, z = r * 4096.
 * One record a line, words split by spaces, '#' starts a comment line:
 *   name WORDS                  track name (rest of the line)
 *   type T                      0, 1 or 2
 *   start X Y Z DEG             start pose; heading in degrees, 0 = facing +z, 90 = facing -x
 *   time MS                     ms the camera takes once round the path
 *   goal MS                     goal time of a lap
 *   tex PATH                    a texture, in getTextures order
 *   point X Y Z                 next camera path point (the course's centre line, a closed loop)
 *   cam X0 Z0 X1 Z1 X Y Z       a camera at X Y Z for the area X0..X1, Z0..Z1
 *   grid COLS ROWS              the collision grid, then ROWS lines of:
 *   row DIGITS                  one collider set index per cell, west to east
 *   set FIGURE YAW              next collider set (0, 1, ...): its tile figure ('-' none) and yaw
 *   box X0 X1 Z0 Z1 TOP         a WallCollider of the last set, relative to the cell centre
 *   gate X Y Z RADIUS MS        next checkpoint in lap order and its sector's reference ms; the
 *                               last one is the start/finish line
 *   obj X Y Z SIZE              scenery sprite drawn by Hud
 *   marker X0 Z0 X1 Z1 IMAGE    direction marker image shown in that area to a car going the right way
 * Loading N.wb1 for N 1..12 also sets GameState.goalTimes[N - 1] (goal) and
 * GameState.sectorGoalTimes[N - 1] (the gates' ms).
 */
public final class RaceEngine {
    /** Level cameras stay within this distance of the point they look at. */
    private static final int CAMERA_DISTANCE = 2000;
    /** Tiles drawn around the camera: 2 * TILE_RANGE + 1 a side. */
    private static final int TILE_RANGE = 2;

    public static String trackName;
    public static int trackType;
    public static float[] startPose;
    public static SplinePath path;
    /** {0, x, y, z, size} scenery and {1, x, y, z, radius} gates, in file order. */
    public static int[][] trackData;
    public static TileGrid track;

    private static String loaded;
    private static Texture[] textures;
    /** x0, z0, x1, z1, x, y, z of each level camera. */
    private static int[][] cameraAreas;
    private static CameraView[] cameras;
    private static SceneNode viewpoint;
    private static Vector3D eye;
    private static int[][] markerAreas;
    private static String[] markerPaths;
    private static Image[] markerImages;
    /** The gates' sector ms and the goal ms, for GameState. */
    private static long[] gateTimes;
    private static long goalTime;
    private static Vector3D scratch = new Vector3D();

    /**
     * Reads the whole level in one call and returns 0; a level already loaded is kept. A missing
     * or broken file throws RuntimeException.
     */
    public static final int load(String resource, boolean unused) {
        if (resource.equals(loaded)) {
            return 0;
        }
        reset();
        InputStream in = RaceEngine.class.getResourceAsStream(resource);
        if (in == null) {
            throw new RuntimeException("no level " + resource);
        }
        try {
            parse(in);
        } catch (Exception e) {
            reset();
            throw new RuntimeException("level " + resource + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        int index = levelIndex(resource);
        if (index >= 0) {
            GameState.goalTimes[index] = goalTime;
            GameState.sectorGoalTimes[index] = gateTimes;
        }
        loaded = resource;
        return 0;
    }

    private static void parse(InputStream in) throws IOException {
        Vector points = new Vector();
        Vector cams = new Vector();
        Vector texs = new Vector();
        Vector data = new Vector();
        Vector times = new Vector();
        Vector sets = new Vector();
        Vector figures = new Vector();
        Vector markers = new Vector();
        Vector paths = new Vector();
        int cols = 0, rows = 0, row = 0;
        int[] index = null;
        long pathTime = 0;
        String line;
        while ((line = readLine(in)) != null) {
            String[] w = words(line);
            if (w.length == 0 || w[0].startsWith("#")) {
                continue;
            }
            String k = w[0];
            if (k.equals("name")) {
                trackName = line.trim().substring(4).trim();
            } else if (k.equals("type")) {
                trackType = Integer.parseInt(w[1]);
            } else if (k.equals("start")) {
                startPose = floats(w, 4);
            } else if (k.equals("time")) {
                pathTime = Long.parseLong(w[1]);
            } else if (k.equals("goal")) {
                goalTime = Long.parseLong(w[1]);
            } else if (k.equals("tex")) {
                texs.addElement(w[1]);
            } else if (k.equals("point")) {
                points.addElement(floats(w, 3));
            } else if (k.equals("cam")) {
                cams.addElement(ints(w, 7));
            } else if (k.equals("grid")) {
                cols = Integer.parseInt(w[1]);
                rows = Integer.parseInt(w[2]);
                index = new int[cols * rows];
            } else if (k.equals("row")) {
                for (int c = 0; c < cols; c++) {
                    index[c + row * cols] = w[1].charAt(c) - '0';
                }
                row++;
            } else if (k.equals("set")) {
                sets.addElement(new Vector());
                figures.addElement(w);
            } else if (k.equals("box")) {
                float[] b = floats(w, 5);
                ((Vector) sets.lastElement()).addElement(new WallCollider(b[0], b[1], b[2], b[3], b[4]));
            } else if (k.equals("gate")) {
                int[] g = ints(w, 5);
                data.addElement(new int[] { 1, g[0], g[1], g[2], g[3] });
                times.addElement(w[5]);
            } else if (k.equals("obj")) {
                int[] o = ints(w, 4);
                data.addElement(new int[] { 0, o[0], o[1], o[2], o[3] });
            } else if (k.equals("marker")) {
                markers.addElement(ints(w, 4));
                paths.addElement(w[5]);
            } else {
                throw new IOException("unknown record " + k);
            }
        }

        float[] p = new float[3 * points.size()];
        for (int i = 0; i < points.size(); i++) {
            System.arraycopy((float[]) points.elementAt(i), 0, p, 3 * i, 3);
        }
        path = new SplinePath(p, pathTime);

        textures = new Texture[texs.size()];
        for (int i = 0; i < textures.length; i++) {
            try {
                textures[i] = new Texture((String) texs.elementAt(i), true);
            } catch (IOException e) {
                // A missing texture stays null; the stand-in renderer accepts that.
            }
        }

        cameraAreas = new int[cams.size()][];
        cams.copyInto(cameraAreas);
        trackData = new int[data.size()][];
        data.copyInto(trackData);
        gateTimes = new long[times.size()];
        for (int i = 0; i < gateTimes.length; i++) {
            gateTimes[i] = Long.parseLong((String) times.elementAt(i));
        }
        markerAreas = new int[markers.size()][];
        markers.copyInto(markerAreas);
        markerPaths = new String[paths.size()];
        paths.copyInto(markerPaths);
        markerImages = new Image[markerPaths.length];

        Collider[][] colliders = new Collider[sets.size()][];
        Figure[] setFigures = new Figure[sets.size()];
        Hashtable opened = new Hashtable();
        for (int i = 0; i < colliders.length; i++) {
            Vector s = (Vector) sets.elementAt(i);
            colliders[i] = new Collider[s.size()];
            s.copyInto(colliders[i]);
            String name = ((String[]) figures.elementAt(i))[1];
            Figure f = (Figure) opened.get(name);
            if (f == null && !name.equals("-")) {
                try {
                    f = new Figure(name);
                    opened.put(name, f);
                } catch (IOException e) {
                    // No figure: the set's cells draw nothing.
                }
            }
            setFigures[i] = f;
        }
        SceneNode[] tiles = new SceneNode[cols * rows];
        // RotatingFigureNode draws and updates its child too; an empty node ends the chain.
        SceneNode leaf = new SceneNode();
        for (int i = 0; i < tiles.length; i++) {
            Figure f = setFigures[index[i]];
            if (f != null) {
                RotatingFigureNode tile = new RotatingFigureNode(f, (i % cols) << 12, 0, (i / cols) << 12, 0);
                tile.transform.setIdentity();
                tile.setYaw(Integer.parseInt(((String[]) figures.elementAt(index[i]))[2]));
                tile.child = leaf;
                tile.update(0L);
                tiles[i] = tile;
            }
        }
        track = new TileGrid(tiles, index, colliders, cols, rows, TILE_RANGE);
    }

    /** N - 1 for a resource named .../N.wb1 with N 1..12, else -1. */
    private static int levelIndex(String resource) {
        int dot = resource.lastIndexOf('.');
        String n = resource.substring(resource.lastIndexOf('/') + 1, dot < 0 ? resource.length() : dot);
        try {
            int i = Integer.parseInt(n) - 1;
            return i >= 0 && i < 12 ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuffer b = new StringBuffer();
        int c = in.read();
        if (c < 0) {
            return null;
        }
        while (c >= 0 && c != '\n') {
            if (c != '\r') {
                b.append((char) c);
            }
            c = in.read();
        }
        return b.toString();
    }

    private static String[] words(String line) {
        Vector v = new Vector();
        int i = 0, n = line.length();
        while (i < n) {
            while (i < n && line.charAt(i) <= ' ') {
                i++;
            }
            int j = i;
            while (j < n && line.charAt(j) > ' ') {
                j++;
            }
            if (j > i) {
                v.addElement(line.substring(i, j));
            }
            i = j;
        }
        String[] w = new String[v.size()];
        v.copyInto(w);
        return w;
    }

    /** The count numbers after the record's keyword. */
    private static float[] floats(String[] w, int count) {
        float[] f = new float[count];
        for (int i = 0; i < count; i++) {
            f[i] = Float.parseFloat(w[i + 1]);
        }
        return f;
    }

    private static int[] ints(String[] w, int count) {
        int[] f = new int[count];
        for (int i = 0; i < count; i++) {
            f[i] = Integer.parseInt(w[i + 1]);
        }
        return f;
    }

    /** Drops the level. */
    public static final void reset() {
        loaded = null;
        trackName = null;
        trackType = 0;
        startPose = null;
        path = null;
        trackData = null;
        track = null;
        textures = null;
        cameraAreas = null;
        cameras = null;
        viewpoint = null;
        eye = null;
        markerAreas = null;
        markerPaths = null;
        markerImages = null;
        gateTimes = null;
        goalTime = 0;
    }

    public static final Texture[] getTextures() {
        return textures;
    }

    /** Makes the level's cameras, looking at the player's eye point on the viewpoint node. */
    public static final void attach(SceneNode node, Car player) {
        viewpoint = node;
        eye = player != null ? player.getEyePosition() : new Vector3D();
        cameras = new CameraView[cameraAreas.length];
        for (int i = 0; i < cameras.length; i++) {
            cameras[i] = new CameraView(GameState.screenWidth, GameState.screenHeight);
            cameras[i].setPerspective(10, 16384, 576);
            cameras[i].node = node;
            cameras[i].setEyePosition(eye);
            cameras[i].setDistance(CAMERA_DISTANCE);
        }
    }

    /** Keeps every level camera on its fixed position as the viewpoint moves. */
    public static final void update(long dt) {
        for (int i = 0; cameras != null && i < cameras.length; i++) {
            place(i);
        }
    }

    /** The camera whose area holds (x, z), else the one placed nearest; placed for this frame. */
    public static final Camera getCamera(int x, int z) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < cameraAreas.length; i++) {
            int[] a = cameraAreas[i];
            if (x >= a[0] && x <= a[2] && z >= a[1] && z <= a[3]) {
                best = i;
                break;
            }
            long dx = x - a[4], dz = z - a[6];
            if (dx * dx + dz * dz < bestDistance) {
                bestDistance = dx * dx + dz * dz;
                best = i;
            }
        }
        place(best);
        return cameras[best];
    }

    /** CameraView offsets from the point it looks at, so the offset follows the viewpoint. */
    private static void place(int i) {
        scratch = viewpoint.getPosition(scratch);
        int[] a = cameraAreas[i];
        cameras[i].setTranslation(a[4] - scratch.x - eye.x, a[5] - scratch.y - eye.y, a[6] - scratch.z - eye.z);
    }

    /** Draws the tiles around the camera. */
    public static final void render(Camera cam, Graphics3D g3d, Effect3D effect) {
        if (track != null) {
            track.render(cam, g3d, effect);
        }
    }

    /** The marker image for (x, z), loaded on first use, or null. */
    public static final Image markerAt(int x, int z) {
        for (int i = 0; markerAreas != null && i < markerAreas.length; i++) {
            int[] a = markerAreas[i];
            if (x >= a[0] && x <= a[2] && z >= a[1] && z <= a[3]) {
                if (markerImages[i] == null) {
                    try {
                        markerImages[i] = ImageLoader.load(markerPaths[i]);
                    } catch (RuntimeException e) {
                        // No display to make images with: no marker.
                    }
                }
                return markerImages[i];
            }
        }
        return null;
    }
}
