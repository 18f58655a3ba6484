/**
 * Axis-aligned box collider over open x/z bounds with a ceiling height. setOffset moves the bounds
 * by a tile origin from the stored base values. collide lifts a point inside the box and below the
 * ceiling up onto the ceiling and blends entries 7 to 9 of its record toward entries 4 to 6 by
 * mat.blend. Records are 10 floats per point, so record index 20 maps to grounded[2]. A point
 * inside the bounds but above the ceiling has its grounded flag cleared, while a point outside the
 * bounds leaves it unchanged. queryHeight raises h to the ceiling for points inside.
 */
public final class WallCollider implements Collider {
   private float ceiling;
   private float baseMinX;
   private float baseMaxX;
   private float baseMinZ;
   private float baseMaxZ;
   private float minX;
   private float maxX;
   private float minZ;
   private float maxZ;

   public WallCollider(float xmin, float xmax, float zmin, float zmax, float h) {
      minX = xmin;
      baseMinX = xmin;
      maxX = xmax;
      baseMaxX = xmax;
      minZ = zmin;
      baseMinZ = zmin;
      maxZ = zmax;
      baseMaxZ = zmax;
      ceiling = h;
   }

   public final boolean collide(Material mat, int idx) {
      boolean inside = false;
      if (mat.records[idx + 4] > minX
         && mat.records[idx + 4] < maxX
         && mat.records[idx + 6] > minZ
         && mat.records[idx + 6] < maxZ) {
         if (mat.records[idx + 5] < ceiling) {
            inside = true;
            mat.records[idx + 5] = ceiling;
            mat.records[idx + 7] = mat.records[idx + 7] + (mat.records[idx + 4] - mat.records[idx + 7]) * mat.blend;
            mat.records[idx + 8] = mat.records[idx + 8] + (mat.records[idx + 5] - mat.records[idx + 8]) * mat.blend;
            mat.records[idx + 9] = mat.records[idx + 9] + (mat.records[idx + 6] - mat.records[idx + 9]) * mat.blend;
            mat.grounded[idx / 10] = true;
         } else {
            mat.grounded[idx / 10] = false;
         }
      }

      return inside;
   }

   public final void setOffset(int x, int z) {
      minX = baseMinX + x;
      maxX = baseMaxX + x;
      minZ = baseMinZ + z;
      maxZ = baseMaxZ + z;
   }

   public final int queryHeight(int x, int z, int h) {
      if (x > minX && x < maxX && z > minZ && z < maxZ && h < ceiling) {
         h = (int)ceiling;
      }

      return h;
   }
}
