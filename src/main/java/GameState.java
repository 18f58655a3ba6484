import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Static state shared by every scene: screen, graphics, scene table, settings and progress.
 * Progress (best times, unlock level, language) is kept in a RecordStore between starts.
 */
public final class GameState {
   private static final String STORE = "progress";

   // Key bits as MainCanvas merges them: GameCanvas game keys plus its extra bits.
   public static final int keyUp = GameCanvas.UP_PRESSED;
   public static final int keyDown = GameCanvas.DOWN_PRESSED;
   public static final int keyLeft = GameCanvas.LEFT_PRESSED;
   public static final int keyRight = GameCanvas.RIGHT_PRESSED;
   public static final int keyPrevious = GameCanvas.LEFT_PRESSED;
   public static final int keyNext = GameCanvas.RIGHT_PRESSED;
   public static final int keyBack = 8192;
   public static final int keySoftLeft = 8192;
   public static final int keyAccel = GameCanvas.UP_PRESSED;
   public static final int keyBrake = GameCanvas.DOWN_PRESSED;
   public static final int keyNum3 = 65536;
   public static final int keyNum9 = 8388608;
   public static final int keyNum7 = 4194304;
   public static final int keyNum0 = 131072;

   public static int screenWidth;
   public static int screenHeight;
   public static Graphics graphics;
   public static Graphics3D graphics3D;
   public static Effect3D effect;
   public static Font font;
   public static MainCanvas mainCanvas;
   public static CCMIDlet midlet;
   public static ScreenManager sceneManager;
   public static Scene[] scenes;
   public static int language = 1;
   public static TextTable texts = new TextTable();
   public static SoundManager sound;
   public static PlayerListener audioCallback;
   public static Image loadingBar;

   /** Loading bar length, 0 to 100; negative ends the splash thread. */
   public static int loadStep;
   public static int nextScene;
   public static int state;
   public static int defaultFlags;
   public static boolean seenTitle;
   /** 0 upright, 1 and 2 turned 90 and 270 degrees. */
   public static short orientation;
   public static int headerHeight;

   public static boolean musicOn;
   public static boolean effectsEnabled = true;

   /** The track shown or raced, 0 to 11. */
   public static int trackIndex;
   /** The menu mode: 0 to 2 one track type, 3 to 6 a championship. */
   public static int gameMode;
   /** The chosen car, 0 to 3. */
   public static int selectedCar;
   /** Highest unlocked track index. */
   public static short progress = 2;
   public static long[] bestTimes = new long[12];
   public static long[] goalTimes = new long[12];
   public static long[][] sectorGoalTimes = new long[12][];
   public static long[] splitTimes = new long[12];

   /** Sets the screen orientation and sets the current scene up again in it. */
   public static final void setOrientation(short mode) {
      orientation = mode;
      sceneManager.restart();
   }

   /** Clears held keys before a scene change, so a key held now does not act in the next scene. */
   public static final void prepareTransition() {
      if (mainCanvas != null) {
         mainCanvas.resetKeys();
      }
   }

   /** The preview shows the chosen track's best time; the parts follow trackIndex. */
   public static final void updateTrack() {
      LapTimeHud.updateBestTimeParts();
   }

   /** Sets the world up for a race on the loaded level. */
   public static final void prepareLevel() {
      World.init(false);
   }

   /** Saves before the MIDlet ends. */
   public static final void saveOnExit() {
      saveProgress();
   }

   public static final void vibrate(int ms) {
      if (effectsEnabled && midlet != null) {
         Display.getDisplay(midlet).vibrate(ms);
      }
   }

   public static final void saveProgress() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeShort(progress);
         out.writeByte(language);
         for (int i = 0; i < bestTimes.length; i++) {
            out.writeLong(bestTimes[i]);
         }
         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Reads the saved progress; with none saved the start values stay and seenTitle stays false. */
   public static final void loadProgress() {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, false);
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         progress = in.readShort();
         language = in.readByte();
         for (int i = 0; i < bestTimes.length; i++) {
            bestTimes[i] = in.readLong();
         }
         store.closeRecordStore();
         texts.setLanguage(language);
         seenTitle = true;
      } catch (Exception e) {
         seenTitle = false;
      }
   }
}
