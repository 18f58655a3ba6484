/*
 * Grid of 4096-unit square tiles over the x/z plane, each with an optional scene node and a
 * collider set. render draws the square of tiles within range of the camera. heightAt answers one
 * point query. setQueryArea, nextCell and isQueryDone walk every cell of a clamped rectangle in
 * row-major order. Collider sets are looked up through tileIndex, so one set may serve several
 * cells. Each lookup re-offsets its colliders to the cell's origin, so a returned set is valid
 * only until the next lookup.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class TileGrid {
   private int       cols;
   private int       rows;
   private int       range;
   private SceneNode[] tiles;
   private Vector3D  scratchPos;
   private Collider[][] colliderSets;
   private int[]     tileIndex;
   private int       minCol;
   private int       minRow;
   private int       maxCol;
   private int       maxRow;
   private int       curCol;
   private int       curRow;
   public boolean[]  visible;

   public TileGrid(SceneNode[] tiles, int[] tileIndex, Collider[][] colliderSets, int columns, int rows, int range) {
      this.tiles = tiles;
      this.tileIndex = tileIndex;
      this.colliderSets = colliderSets;
      curCol = 0;
      curRow = 0;
      maxCol = 0;
      maxRow = 0;
      minCol = 0;
      minRow = 0;
      cols = columns;
      this.rows = rows;
      this.range = range;
      visible = new boolean[columns * rows];

      for (int i = 0; i < visible.length; i++) {
         visible[i] = true;
      }

      scratchPos = new Vector3D();
   }

   public final void render(Camera cam, Graphics3D graphics, Effect3D effect) {
      scratchPos = cam.getPosition(scratchPos);
      // tiles are 4096 units wide; round the camera position to the nearest tile
      int col = (scratchPos.x + 2048 >> 12) - range;
      int row = (scratchPos.z + 2048 >> 12) - range;

      // This walks 2 * range + 1 tiles each way. Example: range 2 and camera x 10000 give (12048
      // >> 12) - 2 = 0, so columns 0 to 4. Cells outside the grid or with no node are skipped.
      for (int x = col; x <= col + 2 * range; x++) {
         for (int z = row; z <= row + 2 * range; z++) {
            if (x >= 0 && x < cols && z >= 0 && z < rows && tiles[x + z * cols] != null) {
               tiles[x + z * cols].render(cam, graphics, effect);
            }
         }
      }
   }

   public final int heightAt(int x, int z) {
      // Each collider receives the running value and may raise it. If none does, Integer.MIN_VALUE
      // is returned.
      int h = Integer.MIN_VALUE;
      int tx = x + 2048 >> 12;
      int ty = z + 2048 >> 12;
      // The tile index is not clamped, so the point must lie over the grid.
      Collider[] cl = colliderSets[tileIndex[tx + ty * cols]];

      for (int i = 0; i < cl.length; i++) {
         cl[i].setOffset(tx << 12, ty << 12);
         h = cl[i].queryHeight(x, z, h);
      }

      return h;
   }

   public final void setQueryArea(int x, int y, int s) {
      // Rounds the square of half-size s around the point to tiles, then clamps it to the grid.
      // Example: x 6000 and s 1000 give columns 1 to 1 (5048 >> 12 and 7048 >> 12).
      minCol = x - s + 2048 >> 12;
      minRow = y - s + 2048 >> 12;
      maxCol = x + s + 2048 >> 12;
      maxRow = y + s + 2048 >> 12;
      minCol = Math.max(Math.min(minCol, cols - 1), 0);
      minRow = Math.max(Math.min(minRow, rows - 1), 0);
      maxCol = Math.max(Math.min(maxCol, cols - 1), 0);
      maxRow = Math.max(Math.min(maxRow, rows - 1), 0);
      curCol = minCol;
      curRow = minRow;
   }

   public final Collider[] nextCell() {
      // The caller checks isQueryDone before each call. An area always has at least one cell.
      Collider[] cl = colliderSets[tileIndex[curCol + curRow * cols]];

      for (int i = 0; i < cl.length; i++) {
         cl[i].setOffset(curCol << 12, curRow << 12);
      }

      // At the end of a row that is not the last, the walk wraps to the next row. On the last row
      // curCol simply moves past maxCol, which marks the walk done.
      if (curCol == maxCol && curRow < maxRow) {
         curCol = minCol;
         curRow++;
      } else {
         curCol++;
      }

      return cl;
   }

   public final boolean isQueryDone() {
      // Done only once curCol has passed maxCol on the last row. A 2 by 2 area therefore gives
      // exactly four nextCell calls.
      return curCol <= maxCol || curRow < maxRow ? false : true;
   }
}
