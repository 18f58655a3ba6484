/**
 * Action behind a menu item or soft key.
 */
public interface Command {
   void execute();

   boolean isEnabled();
}
