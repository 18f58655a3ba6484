import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

/**
 * Fixed ring of particles. Each particle uses three consecutive ints (x, y, z) in positions,
 * velocities and jitter, and each spawn overwrites the oldest slot.
 */
public final class ParticleSystem
	implements CarModel
{
	private int[] positions;
	private int[] renderParams;
	private int[] velocities;
	private int[] jitter;
	private Vector3D origin;
	private Vector3D projected;
	private int particleCount;
	private Texture texture;
	private int writeIndex;
	private static int[] zeroBuffer = { 0 };
	private static AffineTrans scratchTrans = new AffineTrans();
	private SceneNode transformer;

	public ParticleSystem(int count, int size, Texture texture,
			int u0, int v0, int u1, int v1, Vector3D origin,
			SceneNode transformer)
	{
		this.particleCount = count;
		this.texture = texture;
		this.origin = origin;
		this.projected = new Vector3D();
		this.transformer = transformer;

		this.positions = new int[3 * count];
		this.renderParams = new int[8];

		this.renderParams[1] = size;
		this.renderParams[0] = size;
		this.renderParams[2] = 0;
		this.renderParams[3] = u0;
		this.renderParams[4] = v0;
		this.renderParams[5] = u1;
		this.renderParams[6] = v1;
		this.renderParams[7] = 0;

		this.writeIndex = 0;
		this.velocities = new int[3 * count];
		this.jitter = new int[3 * count];

		Random random = new Random();
		for (int i = 0; i < this.jitter.length; i++) {
			// Each axis gets a value from -5 to 4; y is the floor, 0 until the slot is spawned.
			this.jitter[i] = i % 3 == 1 ? 0 : random.nextInt(10) - 5;
		}
	}

	public final void spawn(int vx, int vz) {
		// transform origin by the owner node's world transform
		scratchTrans = transformer.getTransform(scratchTrans);
		this.projected = VectorMath.transformPoint(scratchTrans, origin, projected);

		positions[writeIndex]     = projected.x;
		// Starting 10 above the floor makes sure the first update moves the particle.
		positions[writeIndex + 1] = projected.y + 10;
		positions[writeIndex + 2] = projected.z;

		velocities[writeIndex]     = vx;
		velocities[writeIndex + 1] = 5;
		velocities[writeIndex + 2] = vz;

		// The y jitter slot is reused as this particle's floor. update moves the particle only
		// while its y stays above this spawn height.
		jitter[writeIndex + 1] = projected.y;

		// writeIndex stays a multiple of 3 and wraps to 0 after the last particle.
		writeIndex += 3;
		if (writeIndex >= positions.length) {
			writeIndex = 0;
		}
	}

	public final void render(Camera camera, Graphics3D g3d, Effect3D effect) {
		camera.renderTrans.setAffineTrans(camera.viewTrans);
		g3d.renderPrimitives(this.texture, 0, 0, camera.renderTrans, effect,
				83890192, this.particleCount, this.positions,
				zeroBuffer, this.renderParams, zeroBuffer);
	}

	public final void update() {
		for (int i = 0; i < this.particleCount; i++) {
			// particles move while above their spawn height, otherwise they are reset
			if (this.positions[3 * i + 1] > jitter[3 * i + 1]) {
				this.positions[3 * i]     += velocities[3 * i]     + jitter[3 * i];
				// The post-decrement acts as gravity. Y velocity starts at 5, so the particle
				// rises 5, 4, 3, 2, 1, 0 and then falls faster each frame.
				this.positions[3 * i + 1] += velocities[3 * i + 1]--;
				this.positions[3 * i + 2] += velocities[3 * i + 2] + jitter[3 * i + 2];
				// Horizontal speed halves each frame, e.g. 8, 4, 2, 1, 0 (or -8 ... -1, 0). After
				// that only the jitter keeps adding drift.
				velocities[3 * i]     /= 2;
				velocities[3 * i + 2] /= 2;
			} else {
				// The position and the floor are cleared, so the slot rests until it is spawned
				// again. Velocities keep their values until then.
				this.positions[3 * i]     = this.positions[3 * i + 1]
				                          = this.positions[3 * i + 2] = jitter[3 * i + 1] = 0;
			}
		}
	}
}
