/**
 * The 3D world: the viewpoint node that the camera path and the car hang on, and the car.
 */
public final class World {
   public static SceneNode viewpoint = new SceneNode();
   public static Car player;
   public static boolean paused;

   /** Puts the viewpoint back at the origin and builds the car chosen in GameState.selectedCar. */
   public static final void reset() {
      viewpoint.worldTrans.setIdentity();
      viewpoint.position.set(0, 0, 0);
      player = new Car(GameState.selectedCar);
   }

   public static final void setPaused(boolean paused) {
      World.paused = paused;
   }

   public static final void init(boolean paused) {
      reset();
      setPaused(paused);
   }
}
