/*
 * Drives the car selection screen as a timed per-frame loop. setUp must run first: it reads the
 * labels, builds two cameras on World.viewpoint, loads the images and builds a two-page menu, and
 * only then does frame do any work. Each frame advances a small state machine that waits on the
 * fade overlay, draws the player model twice from opposite eye heights, then draws the title, soft
 * keys, lock icon and three stat bars. Left and right change GameState.selectedCar, fire opens the
 * menu for an unlocked car, and back or a menu choice fades out to another scene.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScene
	extends Scene
{
	private boolean running;
	private long previousTime;
	private long currentTime;
	private long deltaTime;
	/**
	 * Milliseconds left before the next key press is accepted; every unpaused frame subtracts
	 * deltaTime and a key needs it below zero. With 50 ms frames a reset to 1000 takes 21 frames,
	 * since after 20 it is exactly 0.
	 */
	private long cooldown;
	private Camera upperCamera;
	private Camera lowerCamera;
	private Vector3D eyeOffset;
	/**
	 * Twice the negated eye height, added to the lower camera's vertical translation; an eye y of
	 * 50 gives -100 here and a translation of -200.
	 */
	private int mirrorY;
	private Backdrop backdrop;
	private FadeOverlay overlay;
	/**
	 * 0 idle, 2 fading out before a car change, 3 reloading the world, 1 fading back in, 4 leaving
	 * to scenes[0] from the menu, 5 leaving to scenes[4]. Left and right only act in state 0.
	 */
	private short state = 0;
	/**
	 * Target lengths read from the BAR_LENGTHS tables for the selected car; bar0 to bar2 ease
	 * toward them in drawMenu.
	 */
	private int targetBar0 = 0;
	private int targetBar1 = 0;
	private int targetBar2 = 0;
	/**
	 * Drawn lengths; they are 0 when the scene is created, and restart sets them to the previous
	 * targets so the bars slide from the old car's values to the new ones.
	 */
	private int bar0 = 0;
	private int bar1 = 0;
	private int bar2 = 0;
	/**
	 * One length per selectable index 0 to 3, so selectedCar must stay in that range.
	 */
	static final int[] BAR_LENGTHS_A = { 40, 54, 68, 80 };
	/**
	 * Indexed like BAR_LENGTHS_A; this table feeds targetBar1 and BAR_LENGTHS_C feeds targetBar2.
	 */
	static final int[] BAR_LENGTHS_B = { 80, 60, 60, 40 };
	static final int[] BAR_LENGTHS_C = { 60, 40, 80, 80 };
	private String title;
	private String topSpeedLabel;
	private String accelerationLabel;
	private String handlingLabel;
	private Image backImage;
	private Image scrollImage;
	/**
	 * Holds the two menu pages in the order added, page 0 then page 1.
	 */
	private SequencePlayer menuStack;
	private Image lockImage;
	/**
	 * Recomputed from progress whenever the car changes; fire opens the menu only when true, and
	 * the lock image is drawn when false.
	 */
	private boolean unlocked;
	/**
	 * True while the menu pages take the keys; false hands them back to car selection.
	 */
	private boolean inSubmenu;
	private boolean paused = false;

	public final int setUp() {
		deltaTime = 0L;
		// Both times start equal so the first frame's delta is the time since setUp rather than
		// the full clock value.
		currentTime = previousTime  = System.currentTimeMillis();
		state = 0;
		targetBar0 = BAR_LENGTHS_A[GameState.selectedCar];
		targetBar1 = BAR_LENGTHS_B[GameState.selectedCar];
		targetBar2 = BAR_LENGTHS_C[GameState.selectedCar];

		topSpeedLabel = GameState.texts.getText(40);
		topSpeedLabel = topSpeedLabel.toUpperCase();
		accelerationLabel = GameState.texts.getText(41);
		accelerationLabel = accelerationLabel.toUpperCase();
		handlingLabel = GameState.texts.getText(42);
		handlingLabel = handlingLabel.toUpperCase();
		title = GameState.texts.getText(39);
		title = title.toUpperCase();

		// For example, a progress of 7 unlocks indexes 0 to 2.
		if (GameState.selectedCar <= GameState.progress / 3)
			unlocked = true;
		else
			unlocked = false;

		// Any failure while building cameras or loading images is printed, and setUp still builds
		// the menu and sets running.
		try {
			World.setPaused(false);
			// The player is reset to a zero view and stepped by 50 before its eye position is read
			// for both cameras.
			World.player.setView(0, 0, 0, 0, 0);
			World.player.update(50L, 0);
			this.upperCamera = new CameraView(GameState.screenWidth,
					GameState.screenHeight);
			this.upperCamera.setPerspective(10, 8192, 576);
			((CameraView) this.upperCamera).node = World.viewpoint;
			((CameraView) this.upperCamera).setEyePosition(World.player.getEyePosition());

			this.lowerCamera = new CameraView(GameState.screenWidth,
					GameState.screenHeight);
			((CameraView) this.lowerCamera).reset();
			this.lowerCamera.setPerspective(10, 8192, 576);
			((CameraView) this.lowerCamera).node = World.viewpoint;
			// The lower camera uses the player's eye with y negated, placing it at the opposite
			// height from the upper camera.
			this.eyeOffset = World.player.getEyePosition();
			this.eyeOffset.y = -this.eyeOffset.y;
			this.mirrorY = this.eyeOffset.y;
			this.mirrorY *= 2;
			((CameraView) this.lowerCamera).setEyePosition(this.eyeOffset);

			this.backdrop = new Backdrop(7829367, 0, 0,
					GameState.screenWidth, GameState.screenHeight,
					GameState.screenWidth, GameState.screenHeight, 96);
			this.overlay = new FadeOverlay(GameState.screenWidth,
					GameState.screenHeight, 16777215);
			this.scrollImage = ImageLoader.load("/content/interface/soft_scroll_h.png");
			this.backImage = ImageLoader.load("/content/interface/soft_back.png");
			ImageLoader.load("/content/interface/soft_play.png");
			this.lockImage = ImageLoader.load("/content/interface/schloss.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Page 0 sets automatic and then moves to page 1. Page 1 sets assist and starts the
		// fade toward scenes[0] via state 4.
		menuStack = new SequencePlayer();

		Callback page;
		(page = new Callback()).addChild(new ImageMenuItem(
				"/content/interface/soft_back.png", (short) 0, new Command() {
					public final void execute() {
						// Back on page 0 closes the menu and returns the keys to car selection.
						inSubmenu = false;
					}

					public final boolean isEnabled() {
						return true;
					}
				}));
		page.addChild(new ImageMenuItem("/content/interface/soft_play.png",
				(short) 2, new NullTask()));

		Widget group;
		(group = new ScrollPanel(35, 10, GameState.screenWidth,
				GameState.screenHeight, GameState.graphics))
				.addChild(new ActionItem(GameState.texts, 26,
						GameState.graphics, new Command() {
							public final void execute() {
								GameSettings.automatic = true;
								menuStack.setPending(1);
							}

							public final boolean isEnabled() {
								return true;
							}
						}));
		group.addChild(new ActionItem(GameState.texts, 25,
				GameState.graphics, new Command() {
					public final void execute() {
						GameSettings.automatic = false;
						menuStack.setPending(1);
					}

					public final boolean isEnabled() {
						return true;
					}
				}));
		page.addChild(group);
		menuStack.addState(page);

		Callback subPage;
		(subPage = new Callback())
				.addChild(new ImageMenuItem("/content/interface/soft_back.png",
						(short) 0, new HoldTask(menuStack, 0)));
		subPage.addChild(new ImageMenuItem("/content/interface/soft_play.png",
				(short) 2, new NullTask()));
		Widget subGroup;
		(subGroup = new ScrollPanel(35, 10, GameState.screenWidth,
				GameState.screenHeight, GameState.graphics))
				.addChild(new ActionItem(GameState.texts, 28,
						GameState.graphics, new Command() {
							public final void execute() {
								GameSettings.assist = false;
								state = 4;
								overlay.fadeIn();
							}

							public final boolean isEnabled() {
								return true;
							}
						}));
		subGroup.addChild(new ActionItem(GameState.texts, 27,
				GameState.graphics, new Command() {
					public final void execute() {
						GameSettings.assist = true;
						state = 4;
						overlay.fadeIn();
					}

					public final boolean isEnabled() {
						return true;
					}
				}));
		subPage.addChild(subGroup);
		menuStack.addState(subPage);
		// The first page is active now, but inSubmenu stays false so the keys drive car selection
		// until fire opens the menu.
		menuStack.activateFirst();
		inSubmenu = false;
		cooldown = 1000L;
		running = true;
		
		return 0;
	}

	public final void restart() {
		// Runs in state 3 after the car index has changed; the world and player are reset the same
		// way setUp prepares them.
		World.reset();
		World.setPaused(false);
		World.player.setView(0, 0, 0, 0, 0);
		World.player.update(50L, 0);

		// The old targets become the starting lengths, so the bars animate from the previous car's
		// values instead of jumping.
		bar0 = targetBar0;
		bar1 = targetBar1;
		bar2 = targetBar2;
		targetBar0 = BAR_LENGTHS_A[GameState.selectedCar];
		targetBar1 = BAR_LENGTHS_B[GameState.selectedCar];
		targetBar2 = BAR_LENGTHS_C[GameState.selectedCar];

		if (GameState.selectedCar <= GameState.progress / 3)
			unlocked = true;
		else
			unlocked = false;
	}

	public final void tearDown() {
		World.reset();
		upperCamera = null;
		lowerCamera = null;
		backImage = null;
		scrollImage = null;
		backdrop = null;
		lockImage = null;

		// References are dropped first so gc can reclaim the images and cameras. frame does
		// nothing once running is false.
		System.gc();
		running = false;
	}

	/**
	 * Reports running, which setUp sets true and tearDown sets false.
	 */
	public final boolean isReady() {
		return this.running;
	}

	public final void frame(int keyState) {
		// Time is measured even while paused or not running, so the first delta after a resume
		// covers only one frame gap.
		previousTime = currentTime;
		currentTime = System.currentTimeMillis();
		deltaTime = currentTime - previousTime;

		if (paused)
			previousTime = currentTime;

		if (!running)
			return;

		if (!paused) {
			cooldown -= deltaTime;

			// The checks run in sequence, so one frame can pass from 2 through 3 to 1: the car
			// reload happens on the same frame the overlay turns opaque.
			if (state == 2 && overlay.isOpaque())
				state = 3;

			if (state == 3) {
				restart();

				World.player.update(0L, 0);
				state = 1;
				overlay.fadeOut();
			}

			if (state == 1 && overlay.isTransparent())
				state = 0;

			// The upper camera gets the real delta here; renderScene later moves both cameras and
			// updates them again with 0.
			upperCamera.update(deltaTime);
			renderScene();
			drawMenu();

			if (inSubmenu) {
				// Each accepted key in the menu restarts the one-second cooldown, so at most one
				// of these actions fires per frame.
				if ((keyState & GameState.keyUp) != 0 && cooldown < 0L) {
					menuStack.nextLine();
					cooldown = 1000L;
				}

				if ((keyState & GameState.keyDown) != 0 && cooldown < 0L) {
					menuStack.previousLine();
					cooldown = 1000L;
				}

				// Fire runs the focused item.
				if ((keyState & GameCanvas.FIRE_PRESSED) != 0 && cooldown < 0L) {
					cooldown = 1000L;
					menuStack.runFocusedLine();
				}

				if ((keyState & GameState.keyBack) != 0 && cooldown < 0L) {
					cooldown = 1000L;
					menuStack.dispatch((short) 0);
				}

				// Checked after the keys each frame; the scene switch returns at once so nothing
				// more runs on this scene.
				if (state == 4 && overlay.isOpaque()) {
					GameState.prepareTransition();
					GameState.sceneManager.setScene(GameState.scenes[0]);
					return;
				}
			} else {
				// Left wraps from 0 to 3 and right from 3 to 0; index 0 with left gives -1, which
				// becomes 3. The fade starts now, and the car data changes later in state 3.
				if ((keyState & GameState.keyLeft) != 0 && cooldown < 0L
						&& state == 0) {
					cooldown = 1000L;
					state = 2;
					GameState.selectedCar--;
					if (GameState.selectedCar < 0)
						GameState.selectedCar = 3;
					overlay.fadeIn();
				}

				if ((keyState & GameState.keyRight) != 0 && cooldown < 0L
						&& state == 0) {
					cooldown = 1000L;
					state = 2;
					GameState.selectedCar++;
					if (GameState.selectedCar >= 4)
						GameState.selectedCar = 0;
					overlay.fadeIn();
				}

				// Fire opens the menu at page 0 only for an unlocked car; for a locked car it does
				// nothing.
				if ((keyState & GameCanvas.FIRE_PRESSED) != 0 && cooldown < 0L && unlocked) {
					cooldown = 1000L;
					inSubmenu = true;
					menuStack.setCurrent(0);
				}

				// Back starts the exit fade. The scene changes on a later frame, once the overlay
				// is opaque.
				if ((keyState & GameState.keyBack) != 0 && cooldown < 0L) {
					state = 5;
					overlay.fadeIn();
				}

				if (state == 5 && overlay.isOpaque()) {
					GameState.prepareTransition();
					GameState.sceneManager.setScene(GameState.scenes[4]);
					return;
				}
			}
		}
	}

	private void renderScene() {
		// The background is the top third in one grey and the rest in a darker one; on a 300-pixel
		// screen that is rows 0 to 99 and 100 to 299.
		GameState.graphics.setColor(3355443);
		GameState.graphics.fillRect(0, 0, GameState.screenWidth,
				GameState.screenHeight / 3);
		GameState.graphics.setColor(2236962);
		GameState.graphics.fillRect(0, GameState.screenHeight / 3,
				GameState.screenWidth, GameState.screenHeight * 2 / 3);
		try {
			GameState.graphics3D.bind(GameState.graphics);

			((CameraView) this.lowerCamera).setTranslation(
					Util3D.sin(-(int) currentTime) >> 3, -100 + mirrorY,
					Util3D.cos(-(int) currentTime) >> 3);
			this.lowerCamera.update(0L);

			World.player.render(this.lowerCamera, GameState.graphics3D,
					GameState.effect);
			// The backdrop is drawn over the lower view and flushed before the upper view, so it
			// lies between the two passes.
			backdrop.render(GameState.graphics3D, GameState.effect);

			GameState.graphics3D.flush();

			((CameraView) this.upperCamera).setTranslation(
					Util3D.sin((int) currentTime) >> 3, 100,
					Util3D.cos((int) currentTime) >> 3);

			this.upperCamera.update(0L);
			World.player
					.render(this.upperCamera, GameState.graphics3D, GameState.effect);
			// The overlay is drawn after both views, so a fade covers them; the menu is drawn
			// later in drawMenu and stays on top.
			overlay.render(GameState.graphics3D, GameState.effect);

			GameState.graphics3D.flush();
			GameState.graphics3D.release(GameState.graphics);

		} catch (Exception e) {

		}
	}

	private void drawMenu() {
		// The title is measured in font 0, the font it is drawn in.
		TextRenderer.setFont(0);
		int width = TextRenderer.stringWidth(title);

		GameState.graphics.setColor(16777215);
		// Orientation 0 is upright with the header on top and the 24-pixel soft-key strip at the
		// bottom; 1 is turned 90 with the header on the right and the strip on the left; 2 is
		// turned 270 with those sides swapped.
		switch (GameState.orientation) {
		case 0:
			GameState.graphics.fillRect(0, GameState.screenHeight - 24,
					GameState.screenWidth, 24);
			GameState.graphics.fillRect(0, 0, GameState.screenWidth,
					GameState.headerHeight + 10);

			if (state != 4) {
				TextRenderer.setFont(0);
				// Centring example: a 240-wide screen and a 100-wide title put the text at x 70
				// and its frame at x 67, 104 wide.
				TextRenderer.drawString(title, (GameState.screenWidth >> 1)
						- (width >> 1),
						(GameState.headerHeight >> 1)
								- (TextRenderer.getFontHeight() >> 1));

				GameState.graphics.setColor(8947848);
				GameState.graphics.drawRoundRect((GameState.screenWidth >> 1)
						- (width >> 1) - 3, GameState.headerHeight >> 1,
						width + 4, TextRenderer.getFontHeight(), 2, 2);
			}

			if (!inSubmenu) {
				IconDrawer.drawSoftKey(backImage, (short) 0);
				IconDrawer.drawSoftKey(scrollImage, (short) 1);

				if (!unlocked) {
					GameState.graphics.drawImage(
							lockImage,
							(GameState.screenWidth >> 1)
									- (lockImage.getWidth() >> 1),
							(GameState.screenHeight >> 1)
									- (lockImage.getHeight() >> 1), 0);
				}

				TextRenderer.setFont(1);
				// bottomOffset keeps the stat rows two font heights above the soft-key strip, and
				// rows step in half font heights. With a 12-pixel font and a 320-high screen it is
				// 48; the labels sit at y 266, 248 and 230 and the bars at 286, 268 and 250.
				int bottomOffset = 24 + 2 * TextRenderer.getFontHeight();
				TextRenderer.drawString(
						topSpeedLabel,
						10,
						GameState.screenHeight
								- bottomOffset
								- (TextRenderer.getFontHeight() >> 1));

				TextRenderer.drawString(
						accelerationLabel,
						10,
						GameState.screenHeight
								- bottomOffset
								- 4
								* (TextRenderer.getFontHeight() >> 1));

				TextRenderer.drawString(
						handlingLabel,
						10,
						GameState.screenHeight
								- bottomOffset
								- 7
								* (TextRenderer.getFontHeight() >> 1));

				GameState.graphics.setColor(16777215);
				GameState.graphics.fillRoundRect(
						10,
						(GameState.screenHeight - bottomOffset + 2 * (TextRenderer
								.getFontHeight() >> 1)) + 2, bar2, 4, 2, 2);

				GameState.graphics.fillRoundRect(10,
						(GameState.screenHeight - bottomOffset
								- (TextRenderer.getFontHeight() >> 1)) + 2, bar1,
						4, 2, 2);

				GameState.graphics.fillRoundRect(10,
						(GameState.screenHeight - bottomOffset
								- 4 * (TextRenderer.getFontHeight() >> 1)) + 2,
						bar0, 4, 2, 2);
			}
			break;

		case 1:
			GameState.graphics.fillRect(GameState.screenWidth
					- GameState.headerHeight - 10, 0, GameState.headerHeight + 10,
					GameState.screenHeight);
			GameState.graphics.fillRect(0, 0, 24, GameState.screenHeight);

			if (state != 4) {
				TextRenderer.drawStringRotated90(title, GameState.screenWidth
						- (GameState.headerHeight >> 1)
						- (TextRenderer.getFontHeight() >> 1),
						(GameState.screenHeight >> 1) - (width >> 1));

				GameState.graphics.setColor(8947848);

				GameState.graphics.drawRoundRect(GameState.screenWidth
						- (GameState.headerHeight >> 1)
						- TextRenderer.getFontHeight(), (GameState.screenHeight >> 1)
						- (width >> 1) - 3, TextRenderer.getFontHeight(), width + 4,
						2, 2);
			}

			if (!inSubmenu) {
				IconDrawer.drawSoftKey(backImage, (short) 0);
				IconDrawer.drawSoftKey(scrollImage, (short) 1);

				if (!unlocked) {
					GameState.graphics.drawRegion(lockImage, 0, 0,
							lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT90,
							(GameState.screenWidth >> 1)
									- (lockImage.getWidth() >> 1),
							(GameState.screenHeight >> 1)
									- (lockImage.getHeight() >> 1), 0);
				}

				TextRenderer.setFont(1);

				// Turned layout: labels and bars form columns stepping by half a font height from
				// x 48, with bars starting at y 10 and growing down by their length. With a
				// 12-pixel font the labels are at x 48, 66 and 84 and the bars at 36, 54 and 72.
				TextRenderer.drawStringRotated90(topSpeedLabel, 48, 10);

				TextRenderer.drawStringRotated90(accelerationLabel, 48 + 3
						* (TextRenderer.getFontHeight() >> 1), 10);

				TextRenderer.drawStringRotated90(handlingLabel, 48 + 6
						* (TextRenderer.getFontHeight() >> 1), 10);

				GameState.graphics.setColor(16777215);

				GameState.graphics.fillRoundRect(48
						- (TextRenderer.getFontHeight() >> 1) - 6, 10, 4, bar2,
						2, 2);

				GameState.graphics.fillRoundRect(48 + 2
						* (TextRenderer.getFontHeight() >> 1) - 6, 10, 4, bar1,
						2, 2);

				GameState.graphics.fillRoundRect(48 + 5
						* (TextRenderer.getFontHeight() >> 1) - 6, 10, 4, bar0,
						2, 2);
			}
			break;

		case 2:
			GameState.graphics.fillRect(0, 0, GameState.headerHeight + 10,
					GameState.screenHeight);
			GameState.graphics.fillRect(GameState.screenWidth - 24, 0, 24,
					GameState.screenHeight);
			
			if (state != 4) {
				TextRenderer.drawStringRotated270(title, (GameState.headerHeight >> 1)
						- (TextRenderer.getFontHeight() >> 1),
						(GameState.screenHeight >> 1) + (width >> 1));
				GameState.graphics.setColor(8947848);

				GameState.graphics.drawRoundRect(GameState.headerHeight >> 1,
						(GameState.screenHeight >> 1) + (width >> 1) - width
								- 3, TextRenderer.getFontHeight(), width + 4, 2, 2);
			}
			
			if (!inSubmenu) {
				IconDrawer.drawSoftKey(backImage, (short) 0);
				IconDrawer.drawSoftKey(scrollImage, (short) 1);

				if (!unlocked) {
					GameState.graphics.drawRegion(lockImage, 0, 0,
							lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT270,
							(GameState.screenWidth >> 1)
									- (lockImage.getWidth() >> 1),
							(GameState.screenHeight >> 1)
									- (lockImage.getHeight() >> 1), 0);
				}

				TextRenderer.setFont(1);

				TextRenderer.drawStringRotated270(topSpeedLabel, (GameState.screenWidth
						- 24
						- 24 - 2 * (TextRenderer.getFontHeight() >> 1)),
						GameState.screenHeight - 10);

				TextRenderer.drawStringRotated270(accelerationLabel,
						(GameState.screenWidth - 24 - 24 - 5 * (TextRenderer
								.getFontHeight() >> 1)), GameState.screenHeight - 10);

				TextRenderer.drawStringRotated270(handlingLabel,
						(GameState.screenWidth - 24 - 24 - 8 * (TextRenderer
								.getFontHeight() >> 1)), GameState.screenHeight - 10);

				GameState.graphics.setColor(16777215);

				// Bars here grow upward: the top is screenHeight - bar - 10 with height bar, so
				// the bottom stays 10 above the edge; a bar of 54 on a 320-high screen spans y 256
				// to 310.
				GameState.graphics.fillRoundRect(GameState.screenWidth - 24 - 24
						+ (TextRenderer.getFontHeight() >> 1) + 2,
						(GameState.screenHeight - bar2 - 10), 4,
						bar2, 2, 2);

				GameState.graphics
						.fillRoundRect(GameState.screenWidth - 24 - 24
								- 2
								* (TextRenderer.getFontHeight() >> 1) + 2,
								GameState.screenHeight - bar1 - 10, 4,
								bar1, 2, 2);

				GameState.graphics
						.fillRoundRect(GameState.screenWidth - 24 - 24
								- 5
								* (TextRenderer.getFontHeight() >> 1) + 2,
								GameState.screenHeight - bar0 - 10, 4,
								bar0, 2, 2);
			}
			break;
		}
		// The menu is advanced only while it is open and not fading out to scenes[0].
		if (inSubmenu && state != 4)
			menuStack.advance();

		// Each frame keeps two thirds of the gap, truncated toward zero, so a bar lands exactly on
		// its target: 40 toward 54 steps 45, 48, 50, 52, 53, 54.
		bar0 = targetBar0 + 2 * (bar0 - targetBar0) / 3;
		bar1 = targetBar1 + 2 * (bar1 - targetBar1) / 3;
		bar2 = targetBar2 + 2 * (bar2 - targetBar2) / 3;
	}

	/**
	 * Clears the pause set by pause and resumes sound.
	 */
	public final void resume() {
		paused = false;
		GameState.sound.resume();
	}

	/**
	 * While paused, frame still tracks time but skips all logic and drawing.
	 */
	public final void pause() {
		paused = true;
		GameState.sound.pause();
	}
}
