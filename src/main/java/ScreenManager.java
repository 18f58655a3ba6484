/**
 * Runs the current scene: its setup slices (setUp until it returns 0), then one frame per call
 * (frame). Switches, restarts and exit asked for during a frame take place after it, so the
 * scene that asked finishes its frame first; a switch tears the old scene down with tearDown().
 */
public final class ScreenManager {
   public Scene current;
   private Scene previous;
   private Scene next;
   private boolean loading;
   private boolean exiting;
   private CCMIDlet midlet;

   public ScreenManager(CCMIDlet midlet) {
      this.midlet = midlet;
   }

   public final void update(int keys) {
      if (current != null) {
         if (loading) {
            loading = current.setUp() != 0;
         } else {
            current.frame(keys);
         }
      }
      if (exiting) {
         exiting = false;
         GameState.mainCanvas.shutDown();
         midlet.exit();
      } else if (next != null) {
         if (current != null) {
            current.tearDown();
         }
         if (next != current) {
            previous = current;
         }
         current = next;
         next = null;
         loading = true;
      }
   }

   public final void setScene(Scene scene) {
      next = scene;
   }

   /** Sets the current scene up again. */
   public final void restart() {
      next = current;
   }

   /** Goes back to the scene before this one, or ends the game when there is none. */
   public final void popScreen() {
      if (previous != null) {
         setScene(previous);
      } else {
         exit();
      }
   }

   /** Ends the MIDlet after MainCanvas.shutDown has saved and torn the scene down. */
   public final void exit() {
      exiting = true;
   }
}
