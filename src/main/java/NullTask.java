/**
 * Command that is always disabled and does nothing on execute.
 */
public final class NullTask implements Command {
   public final boolean isEnabled() {
      return false;
   }

   public final void execute() {
   }
}
