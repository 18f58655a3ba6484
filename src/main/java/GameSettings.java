/**
 * Race settings chosen on the car choice pages.
 */
public final class GameSettings {
   public static int defaultFlags;
   public static boolean automatic = true;
   public static boolean assist = true;
   /** Set for each simulation step while a drive key counts as held. */
   public static boolean inputHeld;
}
