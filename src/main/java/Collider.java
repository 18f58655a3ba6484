/**
 * Shape placed per tile through setOffset, asked for collisions or ground height.
 */
public interface Collider {
   boolean collide(Material points, int index);

   void setOffset(int x, int z);

   int queryHeight(int x, int z, int height);
}
