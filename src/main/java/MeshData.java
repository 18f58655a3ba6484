/**
 * Holds one mesh's material, vertex, normal and triangle arrays, plus a lightNormals array
 * allocated to the same length as normals.
 */
public final class MeshData {
	public Material material;
	public float[] vertices;
	public float[] normals;
	public float[] lightNormals;
	public int[] triangles;

	public MeshData(Material material, float[] vertices, float[] normals,
			int[] triangles) {
		this.material = material;
		this.vertices = vertices;
		this.normals = normals;
		this.triangles = triangles;
		this.lightNormals = new float[normals.length];
	}
}
