/*
 * Places a figure in the scene and draws it. update rebuilds worldTrans from the public transform,
 * a translation to the stored position, a yaw turn about Y and a pitch turn about X. render then
 * draws the figure with the camera's view transform multiplied by that world transform. Both
 * methods pass on to the child node afterwards, so update must run before render for the figure to
 * appear where it was last placed.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class RotatingFigureNode
	extends SceneNode
{
	private Figure figure;
	private Vector3D position;
	private AffineTrans translateTrans;
	private AffineTrans rotateTrans;
	public AffineTrans transform;
	private AffineTrans baseTrans;

	public RotatingFigureNode(Figure figure, int x, int y, int z, int unused)
	{
		this.figure = figure;
		this.position = new Vector3D(x, y, z);
		this.transform = new AffineTrans();
		this.translateTrans = new AffineTrans();
		this.rotateTrans = new AffineTrans();
		if (this.baseTrans == null) {
			this.baseTrans = new AffineTrans();
		}
		this.baseTrans.setIdentity();
	}

	public final void render(Camera camera, Graphics3D g3d, Effect3D effect) {
		this.baseTrans.mul(camera.viewTrans, this.worldTrans);
		camera.renderTrans.setAffineTrans(this.baseTrans);
		g3d.renderFigure(this.figure, 0, 0,
				camera.renderTrans, effect);
		this.child.render(camera, g3d, effect);
	}

	public final void setAngles(int pitch, int yaw, int roll) {
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
	}

	public final void rotatePitch(int deltaPitch) {
		this.pitch += deltaPitch;
	}

	public final void setYaw(int yaw) {
		this.yaw = yaw;
	}

	public final void update(long dt) {
		// 4096 is 1.0 in AffineTrans fixed point, so this is a pure translation to position.
		this.translateTrans.set(4096, 0, 0, this.position.x,
				0, 4096, 0, this.position.y, 0, 0, 4096, this.position.z);
		// mul multiplies on the right, so a vertex is turned by pitch first, then yaw, then moved
		// to position, then by transform.
		this.worldTrans.set(this.transform);
		this.worldTrans.mul(this.translateTrans);
		this.rotateTrans.setRotationY(this.yaw);
		this.worldTrans.mul(this.rotateTrans);
		this.rotateTrans.setRotationX(this.pitch);
		this.worldTrans.mul(this.rotateTrans);
		this.child.update(dt);
	}
}
