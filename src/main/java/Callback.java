/**
 * A menu page: the root widget of its soft keys and its list or text. SequencePlayer enters it,
 * ticks it each frame and moves on once it has finished sliding out.
 */
public final class Callback extends Widget {
   public boolean finished;
   private boolean leaving;

   /** Focuses the first line that can take the focus, then lays the page out and slides it in. */
   public final void enter() {
      finished = false;
      clearFocus(this);
      focusNext();
      activate(this);
   }

   public final void tick() {
      paint();
   }

   /** Focus previous; a page without lines scrolls its text up. */
   public final void previousLine() {
      SelectableItem item = focusedItem(this);
      if (item == null) {
         scroll(this, -1);
      } else if (item.focusPrev() == null) {
         item.select();
      }
   }

   /** Focus next; a page without lines scrolls its text down. */
   public final void nextLine() {
      SelectableItem item = focusedItem(this);
      if (item == null) {
         scroll(this, 1);
      } else if (item.focusNext() == null) {
         // The only line that can take the focus keeps it.
         item.select();
      }
   }

   /** Runs the focused line; a line that leads elsewhere slides the page out. */
   public final void runFocusedLine() {
      SelectableItem item = focusedItem(this);
      if (item != null && item.isSelectable()) {
         item.toggleState();
         if (item instanceof ActionItem) {
            leave();
         }
      }
   }

   /** Runs the soft key with this id and slides the page out. */
   public final void handle(short id) {
      for (Widget w = firstChild; w != null; w = w.nextSibling) {
         if (w instanceof ImageMenuItem && ((ImageMenuItem) w).id == id) {
            Command c = ((ImageMenuItem) w).command;
            if (c != null && c.isEnabled()) {
               c.execute();
               leave();
            }
         }
      }
   }

   public final void onActivate() {
      finished = false;
   }

   /** Called by a list once its slide-out has ended. */
   public final void onDeactivate() {
      if (!leaving) {
         finished = true;
      }
   }

   private void leave() {
      boolean sliding = false;
      leaving = true;
      for (Widget w = firstChild; w != null; w = w.nextSibling) {
         w.deactivate(this);
         sliding |= w instanceof ScrollPanel;
      }
      leaving = false;
      finished = !sliding;
   }

   private static void clearFocus(Widget w) {
      for (Widget c = w.firstChild; c != null; c = c.nextSibling) {
         if (c instanceof SelectableItem) {
            ((SelectableItem) c).deselect();
         }
         clearFocus(c);
      }
   }

   private static SelectableItem focusedItem(Widget w) {
      for (Widget c = w.firstChild; c != null; c = c.nextSibling) {
         if (c instanceof SelectableItem && ((SelectableItem) c).focused) {
            return (SelectableItem) c;
         }
         SelectableItem found = focusedItem(c);
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   private static void scroll(Widget w, int lines) {
      for (Widget c = w.firstChild; c != null; c = c.nextSibling) {
         if (c instanceof SoundMenuItem) {
            ((SoundMenuItem) c).scroll(lines);
         }
      }
   }

   public final boolean isVisible() {
      return true;
   }

   public final int getLength() {
      return GameState.screenWidth;
   }

   public final int getSize() {
      return GameState.screenHeight;
   }

   public final int getX() {
      return 0;
   }

   public final int getY() {
      return 0;
   }

   public final void setX(int x) {
   }

   public final void setY(int y) {
   }
}
