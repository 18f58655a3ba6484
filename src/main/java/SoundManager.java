import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Music and sound effects from /content/sound. Without a sound device every player fails; the
 * failure is caught and the game goes on silent.
 */
public final class SoundManager {
   private Player music;
   private PlayerListener callback;
   private boolean paused;

   public final void setCallback(PlayerListener listener) {
      callback = listener;
   }

   /** Starts the music from the beginning, looping. */
   public final void play() {
      stop();
      music = open("/content/sound/music.wav");
      if (music != null) {
         try {
            if (callback != null) {
               music.addPlayerListener(callback);
            }
            music.setLoopCount(-1);
            music.start();
         } catch (Throwable e) {
            music = null;
         }
      }
      paused = false;
   }

   public final void stop() {
      if (music != null) {
         try {
            music.close();
         } catch (Throwable e) {
         }
         music = null;
      }
   }

   public final void pause() {
      paused = true;
      if (music != null) {
         try {
            music.stop();
         } catch (Throwable e) {
         }
      }
   }

   /** Ends the pause: the music plays on while sound is on and stops while it is off. */
   public final void resume() {
      paused = false;
      if (!GameState.musicOn) {
         stop();
      } else if (music == null) {
         play();
      } else {
         try {
            music.start();
         } catch (Throwable e) {
         }
      }
   }

   public final boolean isPaused() {
      return paused;
   }

   /** Plays effect id once from /content/sound/<id>.wav. */
   public final void playSound(int id) {
      Player p = open("/content/sound/" + id + ".wav");
      if (p != null) {
         try {
            p.start();
         } catch (Throwable e) {
         }
      }
   }

   private Player open(String path) {
      try {
         InputStream in = SoundManager.class.getResourceAsStream(path);
         Player p = Manager.createPlayer(in, "audio/x-wav");
         p.realize();
         return p;
      } catch (Throwable e) {
         return null;
      }
   }
}
