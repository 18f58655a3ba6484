/**
 * Holds one static short that any class can read or write.
 */
public final class SharedState {
   public static short sharedValue;
}
