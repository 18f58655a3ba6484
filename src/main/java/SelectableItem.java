/**
 * A menu line that can take the focus and runs its command when chosen.
 */
public abstract class SelectableItem extends Widget {
   public Command command;
   public boolean focused;

   public SelectableItem(Command command) {
      this.command = command;
   }

   public final void select() {
      focused = true;
   }

   public final void deselect() {
      focused = false;
   }

   public abstract boolean isSelectable();

   public abstract int getWidth();

   public abstract int getHeight();

   /** Runs the command when it is enabled. */
   public void toggleState() {
      if (command != null && command.isEnabled()) {
         command.execute();
      }
   }

   public boolean isVisible() {
      return true;
   }

   /** Length along the text. */
   public final int getLength() {
      return getWidth();
   }

   /** Size across the text, the step between lines. */
   public final int getSize() {
      return getHeight();
   }
}
