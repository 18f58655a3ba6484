/**
 * Screen lifecycle contract: setup, per-frame work, pause, resume, teardown.
 */
public abstract class Scene {
   public abstract void frame(int id);

   public abstract int setUp();

   public abstract void tearDown();

   public abstract boolean isReady();

   public abstract void pause();

   public abstract void resume();
}
