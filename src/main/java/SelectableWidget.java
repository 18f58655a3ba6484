/*
 * A menu entry whose label switches between two text ids read from a TextTable. activate looks up
 * the label for the current id, uppercases it and measures its width and the font height, which
 * getWidth and getHeight then report. toggleState swaps the id and fetches the new label without
 * measuring it again. paint draws the label at the position given through setX and setY, turned to
 * match the screen orientation, before the superclass paints.
 */
import javax.microedition.lcdui.Graphics;

public final class SelectableWidget
	extends SelectableItem
{
	private String label;
	private TextTable strings;
	private int stateA;
	private int stateB;
	private int state;
	private int textWidth;
	private int textHeight;
	private int x;
	private int y;

	public SelectableWidget(TextTable strings, int stateA,
			int stateB, Graphics g, Command command)
	{
		super(command);
		this.strings = strings;
		this.stateA = stateA;
		this.state = stateA;
		this.stateB = stateB;
	}

	public final void paint() {
		if (focused) {
			TextRenderer.setFont(1);
		} else if (command.isEnabled()) {
			TextRenderer.setFont(0);
		} else {
			TextRenderer.setFont(0);
		}

		// Orientations 0, 1 and 2 draw upright, turned 90 and turned 270; any other value draws no
		// label.
		switch (GameState.orientation) {
		case 0:
			TextRenderer.drawString(this.label, this.x, this.y);
			break;
		case 1:
			TextRenderer.drawStringRotated90(this.label, this.x, this.y);
			break;
		case 2:
			TextRenderer.drawStringRotated270(this.label, this.x, this.y);
			break;
		}
		super.paint();
	}

	public final void toggleState() {
		super.toggleState();
		if (state == stateA)
			state = stateB;
		else
			state = stateA;

		label = strings.getText(state);
		label = label.toUpperCase();
	}

	public final boolean isSelectable() {
		return true;
	}

	public final int getHeight() {
		return textHeight;
	}

	public final int getWidth() {
		return textWidth;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void activate(Callback callback) {
		this.label = strings.getText(this.state);
		this.label = label.toUpperCase();

		this.textWidth = TextRenderer.stringWidth(this.label, 0);
		this.textHeight = TextRenderer.getFontHeight(0);

		super.activate(callback);
	}
}
