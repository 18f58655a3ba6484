/**
 * Lifecycle of one screen: phase, start, per-frame update, finish check and disposal.
 */
public abstract class Scene {
   public abstract void setPhase(int id);

   public abstract int getPhase();

   public abstract void start();

   public abstract boolean isFinished();

   public abstract void update();

   public abstract void dispose();
}
