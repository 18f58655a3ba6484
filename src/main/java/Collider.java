/**
 * Shape placed per tile through setOffset, asked for collisions or ground height.
 */
public interface Collider {
   boolean collide(Material matrix, int index);

   void setOffset(int x, int y);

   int queryHeight(int x, int y, int height0);
}
