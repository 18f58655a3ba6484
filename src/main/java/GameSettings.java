/**
 * Race settings chosen on the car choice pages.
 */
public final class GameSettings {
   public static int defaultFlags;
   public static boolean automatic = true;
   public static boolean assist = true;
   /** Set before each simulation step; the control modes clear it where they take over the throttle. */
   public static boolean easeThrottle;
}
