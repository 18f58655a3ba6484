/*
 * Menu list widget. activate stacks the visible children end to end along the layout axis and
 * starts a slide-in. Each paint moves a window of items so it follows the focused item, draws a
 * scroll bar when items overflow, eases the highlight box halfway toward the focused child, and
 * paints only the children inside the window. deactivate starts a slide-out whose step doubles
 * each frame; when the step passes contentSize, the panel goes idle and callback.onDeactivate
 * fires.
 */
import javax.microedition.lcdui.Graphics;

/**
 * List of child widgets with a sliding highlight box and a scroll bar. GameState.orientation (0, 1
 * or 2) picks the layout axis. activate must run before paint, because it lays out the children
 * and sets callback.
 */
public final class ScrollPanel extends Widget {
   private int      margin;
   private int      baseX;
   private int      padding;
   private int      initialWidth;
   /**
    * Holds bottom until activate runs, then the summed getSize of the visible children. It also
    * caps the slide-out and seeds the slide-in step.
    */
   private int      contentSize;
   private int      width;
   private int      height;
   private int      posX;
   private int      posY;
   private Graphics gfx;
   private short    animState;
   private int      animStep;
   private Callback callback;
   /**
    * The highlight box as drawn this frame. The target fields below hold where it is heading.
    */
   private int      animWidth;
   private int      animHeight;
   private int      animX;
   private int      animY;
   private int      targetWidth;
   private int      targetHeight;
   private int      targetX;
   private int      targetY;
   /**
    * Index, among visible SelectableItem children only, of the item the box was last aimed at. It
    * is -1 right after activate.
    */
   private int      selectedIndex;
   private int      itemCount;
   /**
    * Inclusive window of visible-child indexes that get positioned and painted.
    */
   private int      startIndex;
   private int      endIndex;
   private int      itemSize;
   private int      scrollThumbSize;
   private int      scrollThumbPosition;
   /**
    * One less than the number of slots, because the inclusive window from startIndex to endIndex
    * holds visibleItemCount + 1 items.
    */
   private int      visibleItemCount;

   public ScrollPanel(
      int margin,
      int left,
      int padding,
      int top,
      int right,
      int bottom,
      int size,
      Graphics graphics
   ) {
      // initialWidth keeps the constructor's right value for getLength. contentSize is replaced by
      // the total child size once activate runs.
      width = right;
      initialWidth = right;
      height = bottom;
      contentSize = bottom;
      this.margin = margin;
      baseX = left;
      this.padding = padding;
      posX = left;
      // Until activate sets the real anchor, posY is the bottom edge minus the margin.
      posY = bottom - margin;
      gfx = graphics;
      callback = null;
      itemSize = size;
   }

   /**
    * A menu list below the header band: one line per menu item, in the big font.
    */
   public ScrollPanel(int margin, int left, int right, int bottom, Graphics graphics) {
      // The item pitch is the height of font 0 plus 4 pixels, and content starts 10 pixels below
      // the header band.
      this(margin, left, GameState.headerHeight + 10, 10, right, bottom, TextRenderer.getFontHeight(0) + 4, graphics);
   }

   private void layoutItems() {
      // Counts visible children of any type before the first focused SelectableItem. With nothing
      // focused, it ends equal to the number of visible children.
      int selectedIndex = 0;
      Widget current = firstChild;

      while (current != null) {
         if (current.isVisible()) {
            if (current instanceof SelectableItem && ((SelectableItem)current).focused) {
               break;
            }

            selectedIndex++;
         }

         current = current.nextSibling;
      }

      switch (GameState.orientation) {
         case 0:
            // Example: posY 300, padding 50 and itemSize 19 give 250 / 19 = 13, minus 1 = 12, so
            // the window holds 13 items.
            visibleItemCount = (posY - padding) / itemSize - 1;
            break;
         case 1:
         case 2:
            // In the rotated layouts the items run across the width, between padding and margin.
            visibleItemCount = (width - padding - margin) / itemSize - 1;
      }

      // keep the focused item roughly in the middle of the visible window
      startIndex = selectedIndex - visibleItemCount / 2;
      // With a focused index of 10 and visibleItemCount 12, the window runs from 4 to 16.
      endIndex = startIndex + visibleItemCount;
      if (startIndex < 0) {
         startIndex = 0;
         endIndex = visibleItemCount;
      }

      // The window is pulled back inside the list. With 15 items, the 4 to 16 window becomes 2 to
      // 14. When fewer items than slots exist, startIndex stays 0.
      if (endIndex >= itemCount) {
         endIndex = itemCount - 1;
         startIndex = endIndex - visibleItemCount;
         if (startIndex < 0) {
            startIndex = 0;
         }
      }

      int cursorIndex = 0;
      current = firstChild;

      // Positions count back from endIndex. In layout 0, item endIndex sits at posY and each
      // earlier one is one itemSize higher. In layout 1 it sits at margin with earlier ones
      // further along. In layout 2 it sits at width - margin with earlier ones further back.
      while (current != null) {
         if (current.isVisible()) {
            if (cursorIndex >= startIndex && cursorIndex <= endIndex) {
               switch (GameState.orientation) {
                  case 0:
                     current.setY(posY - itemSize * (endIndex - cursorIndex));
                     break;
                  case 1:
                     current.setX(margin + itemSize * (endIndex - cursorIndex));
                     break;
                  case 2:
                     current.setX(width - margin - itemSize * (endIndex - cursorIndex));
               }
            }

            cursorIndex++;
         }

         current = current.nextSibling;
      }

      // scroll bar, only when not all items fit
      if (itemCount > visibleItemCount) {
         // The current colour is saved so the bar's colours do not leak into the items and box
         // painted afterwards.
         int savedColor = gfx.getColor();
         switch (GameState.orientation) {
            case 0:
               // The thumb length is the track length divided by the overflow count. The position
               // scales by the focused index over the last index, since cursorIndex now equals the
               // visible-item count. Example: 13 slots of 19 give a 247-pixel track; with 20 items
               // the thumb is 247 / 8 = 30, and index 10 puts it at 217 * 10 / 19 = 114.
               scrollThumbSize = (visibleItemCount + 1) * itemSize / (itemCount - visibleItemCount);
               scrollThumbPosition = ((visibleItemCount + 1) * itemSize - scrollThumbSize)
                  * selectedIndex
                  / (cursorIndex - 1);
               gfx.setColor(7829367);
               gfx.fillRect(
                  posX - 9,
                  posY - visibleItemCount * itemSize,
                  5,
                  (visibleItemCount + 1) * itemSize
               );
               gfx.setColor(16777215);
               gfx.drawRect(
                  posX - 9,
                  posY - visibleItemCount * itemSize,
                  5,
                  (visibleItemCount + 1) * itemSize
               );
               gfx.setColor(12303291);
               gfx.fillRect(
                  posX - 7,
                  posY - visibleItemCount * itemSize + scrollThumbPosition,
                  2,
                  scrollThumbSize
               );
               break;
            case 1:
               scrollThumbSize = (visibleItemCount + 1) * itemSize / (itemCount - visibleItemCount);
               scrollThumbPosition = ((visibleItemCount + 1) * itemSize - scrollThumbSize)
                  * selectedIndex
                  / (cursorIndex - 1);
               gfx.setColor(7829367);
               gfx.fillRect(margin, posX - 9, (visibleItemCount + 1) * itemSize, 5);
               gfx.setColor(16777215);
               gfx.drawRect(margin, posX - 9, (visibleItemCount + 1) * itemSize, 5);
               gfx.setColor(12303291);
               // In layout 1 the thumb is measured back from the far end of the track, so index 0
               // puts it at the end farthest from margin, matching items placed from endIndex at
               // margin.
               gfx.fillRect(
                  margin + (visibleItemCount + 1) * itemSize - scrollThumbPosition - scrollThumbSize,
                  posX - 7,
                  scrollThumbSize,
                  2
               );
               break;
            case 2:
               scrollThumbSize = (visibleItemCount + 1) * itemSize / (itemCount - visibleItemCount);
               scrollThumbPosition = ((visibleItemCount + 1) * itemSize - scrollThumbSize)
                  * selectedIndex
                  / (cursorIndex - 1);
               gfx.setColor(7829367);
               gfx.fillRect(
                  width - margin - visibleItemCount * itemSize,
                  height - 6,
                  (visibleItemCount + 1) * itemSize,
                  5
               );
               gfx.setColor(16777215);
               gfx.drawRect(
                  width - margin - visibleItemCount * itemSize,
                  height - 6,
                  (visibleItemCount + 1) * itemSize,
                  5
               );
               gfx.setColor(12303291);
               gfx.fillRect(
                  width - margin - visibleItemCount * itemSize + scrollThumbPosition,
                  height - 4,
                  scrollThumbSize,
                  2
               );
         }

         // Restores the colour saved before the bar was drawn.
         gfx.setColor(savedColor);
      }
   }

   public final void paint() {
      // Layout runs first so the children have their current coordinates before updateCursor reads
      // them for the box target.
      layoutItems();
      updateCursor();
      // Each frame halves the gap, with integer truncation. Example: from 100 toward 40 the values
      // go 70, 55, 47, 43, 41, 40.
      animX = targetX + (animX - targetX) / 2;
      animY = targetY + (animY - targetY) / 2;
      animWidth = targetWidth + (animWidth - targetWidth) / 2;
      animHeight = targetHeight + (animHeight - targetHeight) / 2;
      gfx.setColor(16777215);
      // The box is drawn before the items, so item painting lies on top of it.
      gfx.drawRoundRect(animX, animY, animWidth, animHeight, 2, 2);
      int i = 0;
      Widget child = null;

      // 1: idle, 2: items sliding out, 3: items sliding in
      switch (animState) {
         case 1:
            // Idle: only the children inside the window are painted, and every visible child still
            // advances the index.
            child = firstChild;

            while (child != null) {
               if (child.isVisible()) {
                  if (i < startIndex || i > endIndex) {
                     i++;
                     child = child.nextSibling;
                     continue;
                  }

                  child.paint();
                  i++;
               }

               child = child.nextSibling;
            }
            break;
         case 3:
            // Slide-in: the k-th window item (k from 1) is offset from its base by animStep * k,
            // so later items start further out. animStep halves every frame, e.g. 200, 100, 50 and
            // so on down to 0.
            int slideInIndex = 1;
            switch (GameState.orientation) {
               case 0:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setX(posX + animStep * slideInIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
                  break;
               case 1:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setY(posX + animStep * slideInIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
                  break;
               case 2:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setY(height - posX - animStep * slideInIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
            }

            // The frame painted with a step of 0 puts the items at rest, and only then does the
            // panel go idle.
            if (animStep == 0) {
               animState = 1;
            }

            animStep >>= 1;
            break;
         case 2:
            // Slide-out: each frame adds animStep * k to the current position, so the moves build
            // on each other as the step doubles from 1.
            int childIndex = 1;
            switch (GameState.orientation) {
               case 0:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setX(child.getX() + animStep * childIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
                  break;
               case 1:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setY(child.getY() + animStep * childIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
                  break;
               case 2:
                  child = firstChild;

                  while (child != null) {
                     if (child.isVisible() && i >= startIndex && i <= endIndex) {
                        child.setY(child.getY() - animStep * childIndex++);
                        child.paint();
                     }

                     if (child.isVisible()) {
                        i++;
                     }
                     child = child.nextSibling;
                  }
            }

            animStep <<= 1;
            // Example: with contentSize 200 the step goes 1, 2, 4 up to 128, and doubling to 256
            // ends the slide after 8 frames.
            if (animStep > contentSize) {
               animState = 1;
               // Uses the callback stored by activate, so activate must have run first.
               callback.onDeactivate();
            }
      }
   }

   /**
    * Aims the highlight at the focused visible SelectableItem. The target changes only when its
    * index differs from selectedIndex. Before that, the box snaps to the old target, so the easing
    * in paint runs from the previous item to the new one.
    */
   private void updateCursor() {
      int i = 0;
      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible() && child instanceof SelectableItem) {
            if (((SelectableItem)child).focused) {
               if (i != selectedIndex) {
                  animWidth = targetWidth;
                  animHeight = targetHeight;
                  animX = targetX;
                  animY = targetY;
                  switch (GameState.orientation) {
                     case 0:
                        // The box is 4 pixels longer than the item and starts 2 pixels before it.
                        targetWidth = child.getLength() + 4;
                        targetHeight = child.getSize();
                        targetX = child.getX() - 2;
                        targetY = child.getY() + 2;
                        break;
                     case 1:
                        targetWidth = child.getSize();
                        targetHeight = child.getLength() + 4;
                        targetX = child.getX() - 3;
                        targetY = child.getY() - 2;
                        break;
                     case 2:
                        targetWidth = child.getSize();
                        targetHeight = child.getLength() + 4;
                        targetX = child.getX() + 2;
                        // In layout 2 the item extends upward from its y, so the box top is moved
                        // back by the item's length plus 3.
                        targetY = child.getY() - child.getLength() - 3;
                  }

                  selectedIndex = i;
               }
               // Only the first focused item is used.
               break;
            }

            i++;
         }

         child = child.nextSibling;
      }
   }

   public final int getSize() {
      return contentSize;
   }

   public final int getLength() {
      return initialWidth;
   }

   public final int getX() {
      return posX;
   }

   public final int getY() {
      return posY;
   }

   public final void setX(int x) {
      posX = x;
   }

   public final void setY(int y) {
      posY = y;
   }

   public final void activate(Callback cb) {
      callback = cb;
      // Counting and summing are redone on each activation, so children made visible or hidden
      // since the last one are picked up.
      contentSize = 0;
      itemCount = 0;
      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible()) {
            itemCount++;
            child.activate(cb);
            contentSize += child.getSize();
         }

         child = child.nextSibling;
      }

      int offset = 0;
      switch (GameState.orientation) {
         case 0:
            // Layout 0 stacks the children so the last one ends at posY. Example: height 320 and
            // margin 10 give posY 310, and three items of size 19 land at 253, 272 and 291.
            posX = baseX;
            posY = height - margin;
            child = firstChild;

            while (child != null) {
               if (child.isVisible()) {
                  child.setY(posY - contentSize + offset);
                  child.setX(posX);
                  offset += child.getSize();
               }

               child = child.nextSibling;
            }
            break;
         case 1:
            posX = baseX;
            posY = margin;
            // Layout 1 walks from lastChild, with x and y swapped: posX becomes each child's y and
            // the offset runs along x from margin.
            child = lastChild;

            while (child != null) {
               if (child.isVisible()) {
                  child.setY(posX);
                  child.setX(posY + offset);
                  offset += child.getSize();
               }

               child = child.prevSibling;
            }
            break;
         case 2:
            posX = baseX;
            posY = width - margin;
            child = firstChild;

            while (child != null) {
               if (child.isVisible()) {
                  // Layout 2 mirrors layout 1 from the other edges: y is height - posX and x ends
                  // at width - margin.
                  child.setY(height - posX);
                  child.setX(posY - contentSize + offset);
                  offset += child.getSize();
               }

               child = child.nextSibling;
            }
      }

      // The box starts with zero size at the panel anchor and grows toward the focused item. In
      // the rotated layouts the anchor's x and y are swapped.
      targetHeight = 0;
      targetWidth = 0;
      animHeight = 0;
      animWidth = 0;
      switch (GameState.orientation) {
         case 0:
            animX = posX;
            animY = posY;
            targetX = posX;
            targetY = posY;
            break;
         case 1:
         case 2:
            animX = posY;
            animY = posX;
            targetX = posY;
            targetY = posX;
      }

      // Setting -1 makes the updateCursor call below always set a target, even when the focus is
      // on index 0.
      selectedIndex = -1;
      // The slide-in starts with the items offset by the full content size.
      animStep = contentSize;
      callback.onActivate();
      animState = 3;
      updateCursor();
   }

   public final void deactivate(Callback cb) {
      // The given callback goes only to the children. The panel's own callback fires when the
      // slide-out finishes in paint.
      Widget child = firstChild;

      while (child != null) {
         if (child.isVisible()) {
            child.deactivate(cb);
         }

         child = child.nextSibling;
      }

      animStep = 1;
      animState = 2;
   }

   /**
    * The panel always counts as visible in its parent's walks.
    */
   public final boolean isVisible() {
      return true;
   }
}
