/**
 * A Command that is never busy and does nothing on tick.
 */
public final class NullTask implements Command {
   public final boolean isBusy() {
      return false;
   }

   public final void tick() {
   }
}
