/**
 * Tree node with parent, sibling and child links, walked depth-first for activation, deactivation,
 * painting and focus search. focusNext and focusPrev walk the tree from a start widget,
 * deselecting each SelectableItem they pass and selecting the first one that is unfocused and
 * selectable. The walk wraps through the root and returns null after a full loop. Its direction
 * flag and start widget are static, so all widgets share one walk.
 */
public abstract class Widget {
   public Widget         parent      = null;
   public Widget         nextSibling = null;
   public Widget         prevSibling = null;
   public Widget         firstChild  = null;
   public Widget         lastChild   = null;
   /**
    * True while descending; false while climbing back up to find the next branch.
    */
   private static boolean forward     = true;
   private static Widget searchStart  = null;

   public abstract boolean isVisible();

   public abstract int getLength();

   public abstract int getSize();

   public abstract int getX();

   public abstract int getY();

   public abstract void setX(int x);

   public abstract void setY(int y);

   public void activate(Callback cb) {
      // Resets the shared walk direction to descending.
      forward = true;
      if (cb != null) {
         cb.onActivate();
      }

      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible()) {
            child.activate(cb);
         }

         child = child.nextSibling;
      }
   }

   public void deactivate(Callback cb) {
      if (cb != null) {
         cb.onDeactivate();
      }

      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible()) {
            child.deactivate(cb);
         }

         child = child.nextSibling;
      }
   }

   public void paint() {
      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible()) {
            child.paint();
         }

         child = child.nextSibling;
      }
   }

   /**
    * New children are prepended, so the most recently added child becomes firstChild and forward
    * walks visit children newest first.
    */
   public final void addChild(Widget ch) {
      if (firstChild == null) {
         ch.parent = this;
         ch.prevSibling = null;
         ch.nextSibling = null;
         firstChild = ch;
         lastChild = ch;
      } else {
         ch.parent = this;
         ch.prevSibling = null;
         ch.nextSibling = firstChild;
         firstChild.prevSibling = ch;
         firstChild = ch;
      }
   }

   /**
    * Records the starting widget so the walk returns null after a full loop without a match, and
    * starts the walk descending.
    */
   public final SelectableItem focusNext() {
      searchStart = this;
      forward = true;
      return findNext(true);
   }

   // depth-first walk of the tree; stops when it comes back to the widget it started from
   public final SelectableItem findNext(boolean isStart) {
      // isStart lets the starting widget be checked once; reaching it again ends the search.
      if (searchStart == this && !isStart) {
         return null;
      } else if (forward) {
         // Passing a focused or unselectable item calls deselect on it. This is how the previously
         // focused item loses focus as the walk moves on.
         if (this instanceof SelectableItem) {
            if (!((SelectableItem)this).focused && ((SelectableItem)this).isSelectable()) {
               ((SelectableItem)this).select();
               return (SelectableItem)this;
            }

            ((SelectableItem)this).deselect();
         }

         if (firstChild != null) {
            return firstChild.findNext(false);
         } else if (nextSibling != null) {
            return nextSibling.findNext(false);
         } else if (parent != null) {
            // A leaf with no next sibling starts climbing, and its parent then looks for its own
            // next sibling.
            forward = false;
            return parent.findNext(false);
         } else {
            return null;
         }
      } else if (parent == null) {
         // At the root while climbing, the walk turns around and descends from the root again.
         // This is how the search wraps to the start of the tree.
         forward = true;
         return findNext(false);
      } else if (nextSibling == null) {
         // No sibling here either, so the walk keeps climbing.
         return parent.findNext(false);
      } else {
         forward = true;
         return nextSibling.findNext(false);
      }
   }

   public final SelectableItem focusPrev() {
      searchStart = this;
      forward = true;
      return findPrev(true);
   }

   /**
    * Mirror of findNext using lastChild and prevSibling. A parent is still checked before its
    * children, so the order is not the exact reverse of findNext.
    */
   public final SelectableItem findPrev(boolean isStart) {
      if (searchStart == this && !isStart) {
         return null;
      } else if (forward) {
         if (this instanceof SelectableItem) {
            if (!((SelectableItem)this).focused && ((SelectableItem)this).isSelectable()) {
               ((SelectableItem)this).select();
               return (SelectableItem)this;
            }

            ((SelectableItem)this).deselect();
         }

         if (lastChild != null) {
            return lastChild.findPrev(false);
         } else if (prevSibling != null) {
            return prevSibling.findPrev(false);
         } else if (parent != null) {
            forward = false;
            return parent.findPrev(false);
         } else {
            return null;
         }
      } else if (parent == null) {
         forward = true;
         return findPrev(false);
      } else if (prevSibling == null) {
         return parent.findPrev(false);
      } else {
         forward = true;
         return prevSibling.findPrev(false);
      }
   }
}
