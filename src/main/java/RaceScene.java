/*
 * Shows the selected track as a view flying along its path, with the track name, category, length,
 * best time and difficulty drawn over it, and lets the player step between tracks or confirm.
 * setUp loads the level for GameState.trackIndex and builds the dust emitters, scenery, icons and
 * labels, then poses the viewpoint at the track's start. Each frame call measures the elapsed
 * time, finishes any pending track switch, runs updateCamera for the 3D view and drawHud for the
 * overlay, and then handles the keys. Switching tracks runs a slide animation; when drawHud sets
 * state 6, frame reloads the level in place. pause and resume gate frame through the paused flag.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class RaceScene extends Scene {

	/**
	 * Shown on soft key 1 while gameMode is below 3. At 3 or above, playIcon is shown there
	 * instead.
	 */
	private Image scrollIcon;

	/**
	 * trackImage is loaded again whenever frame reloads the level. lockIcon is drawn in the middle
	 * when trackIndex is above GameState.progress and gameMode is at most 2.
	 */
	private Image backIcon, playIcon, trackImage, lockIcon;

	/**
	 * frame updates whichever camera the previous updateCamera picked, using this frame's elapsed
	 * time, before updateCamera replaces it.
	 */
	private Camera camera;

	/**
	 * Declared as CarModel but built as ParticleSystem for trackType 0 and as CarModelAdvanced for
	 * types 1 and 2. For any other type they keep whatever they held before.
	 */
	private CarModel leftDust, rightDust;

	/**
	 * running is set at the end of setUp and cleared in tearDown. slideActive marks a track switch
	 * that frame carries out once slideState reaches 6.
	 */
	private boolean running, slideActive;

	/**
	 * elapsedTime is lastTime minus previousTime in ms. cooldown drops by elapsedTime each frame
	 * and must be negative before a key is handled, and each handled key sets it back to 1000.
	 */
	private long lastTime, previousTime, elapsedTime, cooldown;

	/**
	 * Rebuilt from RaceEngine.trackData on every level load and rendered last in the 3D pass.
	 */
	private Hud scenery;

	private float progress;

	/**
	 * Viewpoint position read after each path step. Its x and z pick the camera, and its change
	 * from lastX/lastZ feeds the dust.
	 */
	public Vector3D carPosition;

	/**
	 * Passed to RaceEngine.path.getTransform each tick, replaced by what it returns, then applied
	 * to World.viewpoint.
	 */
	public AffineTrans viewTransform;

	/**
	 * Position before the latest step; updateCamera subtracts these from carPosition to get the
	 * movement for the dust.
	 */
	public int lastX, lastZ;

	/**
	 * slideOffset is how far the track details are pushed from their resting place: 0 at rest, and
	 * it grows as the slide-out doubles it.
	 */
	private int backgroundColor, slideOffset;

	/**
	 * 0 is sliding in, 1 sliding out, 2 at rest, and 6 waiting for frame to load the next track.
	 * drawHud hides the details while the state is 6.
	 */
	private short slideState;

	/**
	 * Filled once in setUp from text ids 29 to 38, already upper-cased. drawHud picks the category
	 * and difficulty words by trackType.
	 */
	private String labelCategory, labelLength, labelBestTime, labelDifficulty,
	labelGravel, labelTarmac, labelSnow, labelEasy, labelMedium,
	labelHard;

	private boolean paused = false;

	/**
	 * Builds all scene state for trackIndex and returns 0. Must run before frame, which uses
	 * camera, dust emitters and scenery.
	 */
	public final int setUp() {
		// Clears time and slide state left from an earlier visit to this scene.
		this.elapsedTime = 0L;
		this.slideActive = false;

		progress = 0F;
		viewTransform = new AffineTrans();
		viewTransform.setIdentity();

		carPosition = new Vector3D();
		// State 0 with offset screenWidth makes drawHud slide the details in when the scene opens.
		slideState = 0;
		slideOffset = GameState.screenWidth;

		labelCategory = GameState.texts.getText(29).toUpperCase();
		labelLength = GameState.texts.getText(30).toUpperCase();
		labelBestTime = GameState.texts.getText(31).toUpperCase();
		labelDifficulty = GameState.texts.getText(32).toUpperCase();
		labelGravel = GameState.texts.getText(33).toUpperCase();
		labelTarmac = GameState.texts.getText(34).toUpperCase();
		labelSnow = GameState.texts.getText(35).toUpperCase();
		labelEasy = GameState.texts.getText(36).toUpperCase();
		labelMedium = GameState.texts.getText(37).toUpperCase();
		labelHard = GameState.texts.getText(38).toUpperCase();

		// Both stamps start equal, so the first frame's elapsedTime is the time since setUp.
		previousTime = System.currentTimeMillis();
		lastTime = previousTime;

		try {
			camera = new CameraView(GameState.screenWidth, GameState.screenHeight);
			camera.setPerspective(10, 8192, 576);

			// The world is prepared before the level loads. The load supplies trackType,
			// startPose, textures and path, which the rest of this block reads.
			World.reset();
			World.init(false);
			RaceEngine.reset();
			// Level and image files are numbered from 1, so trackIndex 0 loads
			// "/content/level/1.wb1".
			RaceEngine.load("/content/level/" + (GameState.trackIndex + 1) + ".wb1",
					false);

			// DUST AND BACKGROUND INITIALIZATION
			switch (RaceEngine.trackType) {
			// Only track types 0, 1 and 2 set the dust and background color. Any other value
			// leaves them unchanged.
			case 0:
				// Both emitters use texture 0 and the same settings, and differ only in the x of
				// their Vector3D: 20 on the left and 136 on the right.
				leftDust = new ParticleSystem(8, 60, RaceEngine.getTextures()[0], 129, 129, 159,
						159, new Vector3D(20, 20, 100), World.viewpoint);
				rightDust = new ParticleSystem(8, 60, RaceEngine.getTextures()[0], 129, 129, 159,
						159, new Vector3D(136, 20, 100), World.viewpoint);
				backgroundColor = 11714230;
				break;
			case 1:
				// Types 1 and 2 build identical CarModelAdvanced emitters; only backgroundColor
				// tells them apart.
				leftDust = new CarModelAdvanced(8, 100, 250, RaceEngine
						.getTextures()[0], 129, 192, 159, 223, new Vector3D(20,
								20, 100), World.viewpoint);
				rightDust = new CarModelAdvanced(8, 100, 250, RaceEngine
						.getTextures()[0], 129, 192, 159, 223, new Vector3D(
								136, 20, 100), World.viewpoint);
				backgroundColor = 11974306;
				break;
			case 2:
				leftDust = new CarModelAdvanced(8, 100, 250,
						RaceEngine.getTextures()[0], 129, 192, 159, 223,
						new Vector3D(20, 20, 100), World.viewpoint);
				rightDust = new CarModelAdvanced(8, 100, 250,
						RaceEngine.getTextures()[0], 129, 192, 159, 223,
						new Vector3D(136, 20, 100),
						World.viewpoint);
				backgroundColor = 15198186;
				break;
			}

			// ICONS INITIALIZATION
			scrollIcon = ImageLoader.load("/content/interface/soft_scroll_h.png");
			// If any load here throws, the images after it and the start pose below are skipped.
			backIcon = ImageLoader.load("/content/interface/soft_back.png");
			playIcon = ImageLoader.load("/content/interface/soft_play.png");
			trackImage = ImageLoader.load("/content/interface/track_"
					+ (GameState.trackIndex + 1) + ".png");
			lockIcon = ImageLoader.load("/content/interface/schloss.png");

			// CAMERA SETTINGS
			World.viewpoint.setPose((int)RaceEngine
					.startPose[0], 0,
					(int)RaceEngine
					.startPose[2], 0, -(int) ((RaceEngine
							.startPose[3] / 360f) * 4096),
							0);
			// carPosition is read from the posed viewpoint, so the first updateCamera measures its
			// movement from the start pose rather than from the origin.
			carPosition = World.viewpoint.getPosition(carPosition);
			World.player.update(0L, 0);
		} catch (Exception ex) {
			// Failures are only printed. The scenery, attach and running flag below still run.
			ex.printStackTrace();
		}
		// One second must pass before any key is handled, so a key still held when the scene opens
		// has no effect.
		cooldown = 1000L;
		scenery = new Hud(RaceEngine.getTextures()[0], World.viewpoint,
				RaceEngine.trackData);
		RaceEngine.attach(World.viewpoint, World.player);
		// Refreshes LapTimeHud.bestTimeParts, which drawHud formats into the best-time row.
		LapTimeHud.updateBestTimeParts();
		this.running = true;
		return 0;
	}

	/**
	 * Drops the images, camera and transforms and resets World and RaceEngine. With running
	 * cleared, later frame calls do nothing until setUp runs again.
	 */
	public final void tearDown() {
		camera = null;
		World.reset();
		RaceEngine.reset();

		lockIcon = null;
		playIcon = null;
		backIcon = null;
		scrollIcon = null;
		trackImage = null;
		viewTransform = null;
		carPosition = null;

		// Release references and request garbage collection before leaving the scene.
		System.gc();
		running = false;
	}

	/**
	 * True only from the end of setUp until tearDown.
	 */
	public final boolean isReady() {
		return running;
	}

	/**
	 * keys is a bit mask tested against GameState.keyPrevious, keyNext and keyBack and against
	 * GameCanvas.FIRE_PRESSED. Only one scene change is requested per call.
	 */
	public final void frame(int keys) {
		previousTime = lastTime;
		lastTime = System.currentTimeMillis();
		elapsedTime = (lastTime - previousTime);

		// Frame calls made while paused still move lastTime forward, so after resume elapsedTime
		// covers only the gap since the last paused call.
		if (paused) {
			previousTime = lastTime;
		}

		if (running && !paused) {
			// drawHud sets state 6 once the old details have slid past the screen edge. The new
			// track is loaded here, before this frame draws anything.
			if (slideActive && slideState == 6) {
				slideActive = false;
				// State 0 with offset screenWidth makes this frame's drawHud start sliding the new
				// track's details in.
				slideState = 0;

				// Reset slide offset
				slideOffset = GameState.screenWidth;
				
				// Reload level
				GameState.prepareTransition();
				// Repeats setUp's level setup, but without World.reset/init, a new camera or
				// reloading the icons.
				RaceEngine.reset();
				RaceEngine.load("/content/level/" + (GameState.trackIndex + 1)
						+ ".wb1", false);

				// DUST AND BACKGROUND INITIALIZATION
				switch (RaceEngine.trackType) {
				case 0:
					// This switch matches the one in setUp case for case, so the emitters and
					// color for a type are the same either way.
					leftDust = new ParticleSystem(8, 60, RaceEngine
							.getTextures()[0], 129, 129, 159, 159,
							new Vector3D(20, 20, 100), World.viewpoint);
					rightDust = new ParticleSystem(8, 60, RaceEngine
							.getTextures()[0], 129, 129, 159, 159,
							new Vector3D(136, 20, 100),
							World.viewpoint);
					backgroundColor = 11714230;
					break;
				case 1:
					leftDust = new CarModelAdvanced(8, 100, 250, RaceEngine
							.getTextures()[0], 129, 192, 159, 223, new Vector3D(20,
									20, 100), World.viewpoint);
					rightDust = new CarModelAdvanced(8, 100, 250, RaceEngine
							.getTextures()[0], 129, 192, 159, 223, new Vector3D(
									136, 20, 100), World.viewpoint);
					backgroundColor = 11974306;
					break;
				case 2:
					leftDust = new CarModelAdvanced(8, 100, 250,RaceEngine.getTextures()[0],
							129, 192, 159, 223,new Vector3D(20, 20, 100), World.viewpoint);
					rightDust = new CarModelAdvanced(8, 100, 250,RaceEngine.getTextures()[0],
							129, 192, 159, 223,new Vector3D(136, 20, 100),
							World.viewpoint);
					backgroundColor = 15198186;
					break;
				}
				// The scenery is rebuilt from the new track's data and textures.
				scenery = new Hud(RaceEngine.getTextures()[0], World.viewpoint, RaceEngine.trackData);

				// startPose[3] is scaled from a 360 range to 4096 steps and negated, so 90 becomes
				// -1024. Height is fixed at 0. carPosition takes the new start, so the first
				// movement is measured on the new track.
				if (RaceEngine.startPose != null)
				World.viewpoint.setPose((int)RaceEngine.startPose[0], 0,
						(int)RaceEngine.startPose[2], 0, -(int) ((RaceEngine.startPose[3] / 360f) * 4096),0);
				carPosition = World.viewpoint.getPosition(carPosition);
				World.player.update(0L, 0);

				RaceEngine.attach(World.viewpoint, World.player);

				// Current progression along track is set to 0
				this.progress = 0f;

				// Reset lap time hud
				LapTimeHud.updateBestTimeParts();

				// If this load throws, trackImage keeps the previous track's picture.
				try {
					trackImage = ImageLoader.load("/content/interface/track_"
							+ (GameState.trackIndex + 1) + ".png");
				} catch (Exception ignored) {
				}
				System.gc();
			}

			// After about 1000 ms with no handled key, cooldown turns negative and keys are
			// accepted again.
			this.cooldown -= this.elapsedTime;
			this.camera.update(elapsedTime);
			// updateCamera fills the background and draws the 3D view, and drawHud then paints the
			// 2D overlay on top, so this order must stay.
			updateCamera();
			drawHud();

			// Steps of 3 keep the index in the column of gameMode, and the wrap lands on gameMode
			// + 9. Indices therefore stay in 0..11 as long as gameMode starts in that column.
			// For gameMode 1, previous from 1 goes to 10, then 7, 4, 1.
			if (((keys & GameState.keyPrevious) != 0) && (this.cooldown < 0) && (GameState.gameMode < 3)) {
				if (GameState.trackIndex > 2) {
					GameState.trackIndex -= 3;
				} else {
					GameState.trackIndex = GameState.gameMode + (3 * 3);
				}
				// Each switch starts the slide-out at offset 1. The level itself is not loaded
				// until drawHud reaches state 6.
				slideActive = true;
				slideState = 1;
				slideOffset = 1;
				cooldown = 1000L;
			}

			// Moving forward wraps from index 9 or above back to gameMode, so for gameMode 1 it
			// goes 1, 4, 7, 10, 1. If previous was handled this frame, cooldown is 1000 again and
			// next is ignored.
			if (((keys & GameState.keyNext) != 0)
					&& (cooldown < 0) && (GameState.gameMode < 3)) {
				if (GameState.trackIndex < (3 * 3)) {
					GameState.trackIndex += 3;
				} else {
					GameState.trackIndex = GameState.gameMode;
				}
				slideActive = true;
				slideState = 1;
				slideOffset = 1;
				cooldown = 1000L;
			}

			// Fire confirms. Because of the else-if it wins over back when both are held, and it
			// resets cooldown even when a locked track makes it do nothing.
			if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (cooldown < 0)) {
				cooldown = 1000L;
				if (GameState.gameMode < 3) {
					// Open tracks are those with an index up to GameState.progress. With progress
					// 4, index 4 starts but index 7 is refused.
					if (GameState.trackIndex <= GameState.progress) {
						GameState.prepareTransition();
						GameState.sceneManager
						.setScene(GameState.scenes[3]);
					}
				} else {
					// From gameMode 3 up there is no lock check. Indices 0, 3, 6 and 9 go to
					// scenes[3], all others to scenes[0].
					GameState.prepareTransition();
					if ((GameState.trackIndex == 0 || GameState.trackIndex == 3)
							|| (GameState.trackIndex == 6 || GameState.trackIndex == 9)) {
						GameState.sceneManager.setScene(GameState.scenes[3]);
					} else {
						GameState.sceneManager.setScene(GameState.scenes[0]);
					}
				}
			} else if (((keys & GameState.keyBack) != 0)
					&& (cooldown < 0)) {
				cooldown = 1000L;
				GameState.prepareTransition();
				GameState.sceneManager.setScene(GameState.scenes[1]);
			}
		}

	}

	/**
	 * Called only from frame while running and not paused. It moves the viewpoint one step along
	 * the path, moves the dust, picks a camera for the new position, then draws the background,
	 * track, player, dust and scenery in one bound 3D pass.
	 */
	private void updateCamera() {
		// progress along the track in the range 0..1; one lap takes 120000 ms
		progress += elapsedTime / 120000.0F;

		
		// automatic reset at finish line
		if(progress > 1f) 
			progress = 0; 

		viewTransform = RaceEngine.path.getTransform(progress, viewTransform);
		World.viewpoint.setTransform(viewTransform);

		// Keeps the old x and z before the new position is read, so the movement can be measured
		// below.
		lastX = carPosition.x;
		lastZ = carPosition.z;
		carPosition = World.viewpoint.getPosition(carPosition);

		leftDust.update();
		rightDust.update();

		RaceEngine.update(elapsedTime);
		// The camera is replaced every frame by the one picked for the car's x/z, so the CameraView
		// from setUp serves only the first tick.
		camera = RaceEngine.getCamera(carPosition.x,
				carPosition.z);

		// The player gets a fixed 50 here rather than elapsedTime. Wheel spin is path length per
		// ms of the 120000 ms lap, so a length of 60000 gives 0.5.
		World.player.update(50L, 0);
		World.player.setWheelSpin((RaceEngine.path
				.getLength() / 120000f));

		// Movement this tick: if x goes from 500 to 520 and z does not change, xDif is 20 and zDif
		// is 0.
		int xDif = carPosition.x - lastX;
		int zDif = carPosition.z - lastZ;

		// Both emitters get the same delta, so their spacing from construction (x 20 and 136) is
		// kept as the viewpoint travels.
		leftDust.spawn(xDif, zDif);
		rightDust.spawn(xDif, zDif);

		// Stores the current position so that lastX and lastZ match carPosition after this call.
		lastX = carPosition.x;
		lastZ = carPosition.z;

		camera.update(0L);
		
		// Covers the whole screen with the track-type color before the 3D pass draws over it.
		GameState.graphics
		.setColor(backgroundColor);
		GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

		try {
			// Graphics3D is bound to the 2D Graphics for the pass and released at its end. The
			// catch releases it too, so an exception does not leave the Graphics bound.
			GameState.graphics3D
			.bind(GameState.graphics);
			RaceEngine.render(camera,
					GameState.graphics3D,
					GameState.effect);

			// The track is flushed before the player, dust and scenery are rendered, so they are
			// drawn after it.
			GameState.graphics3D.flush();

			World.player.render(camera,
					GameState.graphics3D,
					GameState.effect);
			// ParticleSystem dust on type 0 tracks is updated and moved but not drawn here.
			if (RaceEngine.trackType != 0) {
				leftDust.render(camera,
						GameState.graphics3D,
						GameState.effect);
				rightDust.render(camera,
						GameState.graphics3D,
						GameState.effect);
			}

			scenery.render(camera, GameState.graphics3D, GameState.effect);

			GameState.graphics3D.flush();
			GameState.graphics3D
			.release(GameState.graphics);
		} catch (Exception ex) {
			GameState.graphics3D
			.release(GameState.graphics);
		}

	}

	/**
	 * Moves the slide state one step, then draws the overlay for GameState.orientation: 0 upright,
	 * 1 turned with 90-degree text, and 2 turned with 270-degree text. Each layout draws the white
	 * bars, the track name in a grey rounded frame, both soft keys and the lock icon. Unless
	 * slideState is 6 it also draws the track image, four labels and their four values, each
	 * pushed by slideOffset times its own factor.
	 */
	private void drawHud() {
		// Slide state machine. State 1 doubles slideOffset until it passes screenWidth, then
		// becomes 6 so frame loads the new track. frame then sets state 0 with offset screenWidth,
		// state 0 halves it down to 0, and state 2 holds still. With screenWidth 240 it slides out
		// through 1, 2, 4 … 256, then goes to 6, and slides in through 240, 120, 60, 30, 15, 7, 3,
		// 1, 0, then goes to 2.
		switch (this.slideState) {
		case 0:
			if (this.slideOffset == 0) {
				this.slideState = 2;
			} else
				this.slideOffset >>= 1;
			break;
		case 1:
			if (this.slideOffset > GameState.screenWidth) {
				this.slideState = 6;
			} else
				this.slideOffset <<= 1;
			break;
		}

		// The track name is measured in font 0, the same font it is drawn in.
		TextRenderer.setFont(0);

		int textLen = TextRenderer.stringWidth(RaceEngine.trackName.toUpperCase());
		GameState.graphics.setColor(16777215);
		// rows slide in at staggered offsets; the row counter follows the lines actually drawn
		int row = 5;
		switch (GameState.orientation) {
		case 0:
			GameState.graphics.fillRect(0, GameState.screenHeight - 24, GameState.screenWidth, 24); //Main
			GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.headerHeight + 10); // Top

			TextRenderer.setFont(0);
			// Centered: with screenWidth 240 and a name 80 wide, x is 120 - 40 = 80.
			TextRenderer.drawString(RaceEngine.trackName
					.toUpperCase(), (GameState.screenWidth >> 1)
					- (textLen >> 1), (GameState.headerHeight >> 1)
					- (TextRenderer.getFontHeight() >> 1));

			GameState.graphics.setColor(8947848);
			// The frame starts 3 pixels left of the name and is textLen + 4 wide.
			GameState.graphics.drawRoundRect(
					(GameState.screenWidth >> 1) - (textLen >> 1) - 3,
					GameState.headerHeight >> 1, textLen + 4,
					TextRenderer.getFontHeight(), 2, 2);

			IconDrawer.drawSoftKey(backIcon, (short) 0);
			if (GameState.gameMode < 3)
				IconDrawer.drawSoftKey(scrollIcon, (short) 1);
			else
				IconDrawer.drawSoftKey(playIcon, (short) 1);
			// Matches the fire check in frame, so the lock shows exactly on the tracks that fire
			// refuses.
			if (GameState.trackIndex > GameState.progress
					&& GameState.gameMode <= 2) {
				GameState.graphics.drawImage(lockIcon,
						(GameState.screenWidth >> 1)
						- (lockIcon.getWidth() >> 1),
						(GameState.screenHeight >> 1)
						- (lockIcon.getHeight() >> 1), 0);
			}

			// While the state is 6, the old track's details stay hidden for the one frame before
			// frame loads the new track.
			if (this.slideState != 6) {
				GameState.graphics.drawImage(trackImage,
						GameState.screenWidth - trackImage.getWidth() - 10
						+ this.slideOffset, GameState.screenHeight - 24
						- trackImage.getHeight(), 0);

				// Labels sit 8, 6, 4 and 2 font heights above rowBase and values at 7, 5, 3 and 1,
				// so each value is one line below its label. With font height 12 and screenHeight
				// 320, rowBase is 30 and the category label is at y 194.
				int rowBase = 24 + (TextRenderer.getFontHeight() >> 1);

				TextRenderer.setFont(1);
				TextRenderer.drawString(this.labelCategory,
						10 + this.slideOffset * 1, GameState.screenHeight - rowBase
						- 8 * TextRenderer.getFontHeight());
				TextRenderer.drawString(this.labelLength,
						10 + this.slideOffset * 2, GameState.screenHeight - rowBase
						- 6 * TextRenderer.getFontHeight());
				TextRenderer.drawString(this.labelBestTime,
						10 + this.slideOffset * 3, GameState.screenHeight - rowBase
						- 4 * TextRenderer.getFontHeight());
				TextRenderer.drawString(this.labelDifficulty,
						10 + this.slideOffset * 4, GameState.screenHeight - rowBase
						- 2 * TextRenderer.getFontHeight());
				TextRenderer.setFont(0);

				// The same trackType picks both the category word here and the difficulty word
				// below, so type 0 always pairs gravel with easy.
				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawString(this.labelGravel,
							10 + this.slideOffset * row++, GameState.screenHeight - rowBase
							- 7 * TextRenderer.getFontHeight());
					break;
				case 1:
					TextRenderer.drawString(this.labelTarmac,
							10 + this.slideOffset * row++, GameState.screenHeight - rowBase
							- 7 * TextRenderer.getFontHeight());
					break;
				case 2:
					TextRenderer.drawString(labelSnow,
							10 + this.slideOffset * row++, GameState.screenHeight - rowBase
							- 7 * TextRenderer.getFontHeight());
					break;
				}

				// Path length divided by 100 and truncated, so 123456 is shown as 1234m.
				TextRenderer.drawString((int) (RaceEngine.path.getLength() / 100f) + "m",
						10 + this.slideOffset * row++, GameState.screenHeight - rowBase
						- 5 * TextRenderer.getFontHeight());

				// A zero in bestTimes for this track means no time is recorded, shown as ---.
				// Otherwise each of the three parts prints as two digits, so {1, 5, 30} becomes
				// 01'05"30.
				if (GameState.bestTimes[GameState.trackIndex] != 0L) {
					TextRenderer
					.drawString(""
							+ (LapTimeHud.bestTimeParts[0] / 10) + ""
							+ (LapTimeHud.bestTimeParts[0] % 10)
							+ "'"
							+ (LapTimeHud.bestTimeParts[1] / 10) + ""
							+ (LapTimeHud.bestTimeParts[1] % 10) + "\""
							+ (LapTimeHud.bestTimeParts[2] / 10) + ""
							+ (LapTimeHud.bestTimeParts[2] % 10),
							10 + this.slideOffset * row++, GameState.screenHeight - rowBase
							- 3 * TextRenderer.getFontHeight());
				} else {
					TextRenderer.drawString("---",
							10 + this.slideOffset * row++, GameState.screenHeight - rowBase
							- 3 * TextRenderer.getFontHeight());
				}

				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawString(labelEasy,
							10 + this.slideOffset * row, GameState.screenHeight - rowBase
							- TextRenderer.getFontHeight());
					break;
				case 1:
					TextRenderer.drawString(labelMedium,
							10 + this.slideOffset * row, GameState.screenHeight - rowBase
							- TextRenderer.getFontHeight());
					break;
				case 2:
					TextRenderer.drawString(labelHard,
							10 + this.slideOffset * row, GameState.screenHeight - rowBase
							- TextRenderer.getFontHeight());
					break;
				}
			}
			break;
		// The same layout with the header as a strip on the right and the 24-pixel bar on the
		// left. Here slideOffset moves items along y instead of x.
		case 1:
			GameState.graphics.fillRect(
					GameState.screenWidth - GameState.headerHeight - 10, 0,
					GameState.headerHeight + 10, GameState.screenHeight); // Top
			GameState.graphics.fillRect(0, 0, 24, GameState.screenHeight); // Main

			TextRenderer.drawStringRotated90(
					RaceEngine.trackName.toUpperCase(),
					GameState.screenWidth - (GameState.headerHeight >> 1)
					- (TextRenderer.getFontHeight() >> 1),
					(GameState.screenHeight >> 1) - (textLen >> 1));

			GameState.graphics.setColor(8947848);
			GameState.graphics.drawRoundRect(
					GameState.screenWidth - (GameState.headerHeight >> 1)
					- TextRenderer.getFontHeight(), (GameState.screenHeight >> 1)
					- (textLen >> 1) - 3, TextRenderer.getFontHeight(),
					textLen + 4, 2, 2);

			IconDrawer.drawSoftKey(backIcon, (short) 0);
			if (GameState.gameMode < 3)
				IconDrawer.drawSoftKey(scrollIcon, (short) 1);
			else
				IconDrawer.drawSoftKey(playIcon, (short) 1);
			if (GameState.trackIndex > GameState.progress
					&& GameState.gameMode <= 2) {

				GameState.graphics.drawRegion(lockIcon, 0, 0,
						lockIcon.getWidth(), lockIcon.getHeight(), Sprite.TRANS_ROT90,
						(GameState.screenWidth >> 1) - (lockIcon.getWidth() >> 1),
						(GameState.screenHeight >> 1) - (lockIcon.getHeight() >> 1), 0);
			}

			if (this.slideState != 6) {

				GameState.graphics.drawRegion(trackImage, 0, 0, trackImage.getWidth(),
						trackImage.getHeight(), Sprite.TRANS_ROT90,
						24, (GameState.screenHeight - trackImage.getWidth() - 17)
						+ this.slideOffset, 0);

				// Rows count outward from the left bar: labels at rowBase plus 8, 6, 4 and 2 font
				// heights, values at 7, 5, 3 and 1.
				int rowBase = 24 - (TextRenderer.getFontHeight() >> 1);
				TextRenderer.setFont(1);
				TextRenderer.drawStringRotated90(this.labelCategory,
						rowBase + 8 * TextRenderer.getFontHeight(), 10 + this.slideOffset
						* 1);
				TextRenderer.drawStringRotated90(this.labelLength,
						rowBase + 6 * TextRenderer.getFontHeight(), 10 + this.slideOffset
						* 2);
				TextRenderer.drawStringRotated90(this.labelBestTime,
						rowBase + 4 * TextRenderer.getFontHeight(), 10 + this.slideOffset
						* 3);
				TextRenderer.drawStringRotated90(this.labelDifficulty,
						rowBase + 2 * TextRenderer.getFontHeight(), 10 + this.slideOffset
						* 4);
				TextRenderer.setFont(0);

				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawStringRotated90(this.labelGravel,
							rowBase + 7 * TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row++);
					break;
				case 1:
					TextRenderer.drawStringRotated90(this.labelTarmac,
							rowBase + 7 * TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row++);
					break;
				case 2:
					TextRenderer.drawStringRotated90(labelSnow,
							rowBase + 7 * TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row++);
					break;
				}

				TextRenderer.drawStringRotated90(
						(int) (RaceEngine.path
								.getLength() / 100f) + "m",
								rowBase + 5 * TextRenderer.getFontHeight(), 10 + this.slideOffset
								* row++);
				if (GameState.bestTimes[GameState.trackIndex] != 0L) {
					TextRenderer
					.drawStringRotated90(""
							+ (LapTimeHud.bestTimeParts[0] / 10) + ""
							+ (LapTimeHud.bestTimeParts[0] % 10)
							+ "'"
							+ (LapTimeHud.bestTimeParts[1] / 10) + ""
							+ (LapTimeHud.bestTimeParts[1] % 10) + "\""
							+ (LapTimeHud.bestTimeParts[2] / 10) + ""
							+ (LapTimeHud.bestTimeParts[2] % 10),
							rowBase + 3 * TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row++);
				} else {
					TextRenderer.drawStringRotated90("---", rowBase + 3
							* TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row++);
				}

				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawStringRotated90(labelEasy,
							rowBase + TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row);
					break;
				case 1:
					TextRenderer.drawStringRotated90(this.labelMedium,
							rowBase + TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row);
					break;
				case 2:
					TextRenderer.drawStringRotated90(labelHard,
							rowBase + TextRenderer.getFontHeight(), 10 + this.slideOffset
							* row);
					break;
				}
			}
			break;
		// Header strip on the left and the 24-pixel bar on the right. slideOffset is subtracted
		// from y here, so the details slide toward the top.
		case 2:
			GameState.graphics.fillRect(0, 0, GameState.headerHeight + 10,
					GameState.screenHeight);
			GameState.graphics.fillRect(GameState.screenWidth - 24, 0, 24,
					GameState.screenHeight);

			TextRenderer.drawStringRotated270(
					RaceEngine.trackName.toUpperCase(),
					(GameState.headerHeight >> 1)
					- (TextRenderer.getFontHeight() >> 1),
					(GameState.screenHeight >> 1) + (textLen >> 1));

			GameState.graphics.setColor(8947848);
			GameState.graphics.drawRoundRect(
					GameState.headerHeight >> 1,
					(GameState.screenHeight >> 1) + (textLen >> 1)
					- textLen - 3, TextRenderer.getFontHeight(),
					textLen + 4, 2, 2);

			IconDrawer.drawSoftKey(backIcon, (short) 0);
			if (GameState.gameMode < 3)
				IconDrawer.drawSoftKey(scrollIcon, (short) 1);
			else
				IconDrawer.drawSoftKey(playIcon, (short) 1);
			if (GameState.trackIndex > GameState.progress
					&& GameState.gameMode <= 2) {
				GameState.graphics.drawRegion(lockIcon, 0, 0,
						lockIcon.getWidth(), lockIcon.getHeight(), Sprite.TRANS_ROT270,
						(GameState.screenWidth >> 1) - (lockIcon.getWidth() >> 1),
						(GameState.screenHeight >> 1) - (lockIcon.getHeight() >> 1), 0);
			}

			if (this.slideState != 6) {

				GameState.graphics.drawRegion(trackImage, 0, 0,
						trackImage.getWidth(), trackImage
						.getHeight(), Sprite.TRANS_ROT270, GameState.screenWidth
						- 24 - trackImage.getHeight(),
						GameState.screenHeight - 10 - this.slideOffset
						- trackImage.getWidth(), 0);

				int rowBase = 24 + (TextRenderer.getFontHeight() >> 1);

				TextRenderer.setFont(1);
				// Each y is 10 plus the string's own width minus its slide term. A 60-pixel label
				// in factor 1 with offset 4 gets y 66.
				TextRenderer.drawStringRotated270(this.labelCategory, GameState.screenWidth - rowBase
						- 8 * TextRenderer.getFontHeight(), 10
						+ TextRenderer.stringWidth(this.labelCategory)
						- this.slideOffset * 1);
				TextRenderer.drawStringRotated270(this.labelLength, GameState.screenWidth - rowBase
						- 6 * TextRenderer.getFontHeight(), 10
						+ TextRenderer.stringWidth(this.labelLength)
						- this.slideOffset * 2);
				TextRenderer.drawStringRotated270(this.labelBestTime, GameState.screenWidth - rowBase
						- 4 * TextRenderer.getFontHeight(), 10
						+ TextRenderer.stringWidth(this.labelBestTime)
						- this.slideOffset * 3);
				TextRenderer.drawStringRotated270(this.labelDifficulty, GameState.screenWidth - rowBase
						- 2 * TextRenderer.getFontHeight(), 10
						+ TextRenderer.stringWidth(this.labelDifficulty)
						- this.slideOffset * 4);
				TextRenderer.setFont(0);

				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawStringRotated270(this.labelGravel, GameState.screenWidth - rowBase
							- 7 * TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(this.labelGravel)
							- this.slideOffset * row++);
					break;
				case 1:
					TextRenderer.drawStringRotated270(this.labelTarmac, GameState.screenWidth
							- rowBase - 7 * TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(this.labelTarmac)
							- this.slideOffset * row++);
					break;
				case 2:
					TextRenderer
					.drawStringRotated270(labelSnow, GameState.screenWidth - rowBase
							- 7 * TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(labelSnow)
							- this.slideOffset * row++);
					break;
				}

				String lengthText;
				// Java evaluates arguments left to right, so lengthText is assigned before
				// stringWidth measures it.
				TextRenderer.drawStringRotated270(lengthText = (int) (RaceEngine.path
						.getLength() / 100f)
						+ "m", GameState.screenWidth - rowBase
						- 5 * TextRenderer.getFontHeight(), 10
						+ TextRenderer.stringWidth(lengthText)
						- this.slideOffset * row++);
				if (GameState.bestTimes[GameState.trackIndex] != 0L) {
					// Assigned inside the call, like lengthText, so its width can be measured in
					// the same call.
					String lapTime;
					TextRenderer
					.drawStringRotated270(lapTime = ""
							+ (LapTimeHud.bestTimeParts[0] / 10) + ""
							+ (LapTimeHud.bestTimeParts[0] % 10)
							+ "'"
							+ (LapTimeHud.bestTimeParts[1] / 10) + ""
							+ (LapTimeHud.bestTimeParts[1] % 10) + "\""
							+ (LapTimeHud.bestTimeParts[2] / 10) + ""
							+ (LapTimeHud.bestTimeParts[2] % 10),
							GameState.screenWidth - rowBase - 3
							* TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(lapTime)
							- this.slideOffset * row++);
				} else {
					TextRenderer.drawStringRotated270("---", GameState.screenWidth - rowBase - 3
							* TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth("---")
							- this.slideOffset * row++);
				}

				switch (RaceEngine.trackType) {
				case 0:
					TextRenderer.drawStringRotated270(labelEasy, GameState.screenWidth - rowBase
							- TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(labelEasy)
							- this.slideOffset * row);
					break;
				case 1:
					TextRenderer.drawStringRotated270(this.labelMedium,
							GameState.screenWidth - rowBase - TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(this.labelMedium)
							- this.slideOffset * row);
					break;
				case 2:
					TextRenderer.drawStringRotated270(labelHard, GameState.screenWidth - rowBase
							- TextRenderer.getFontHeight(), 10
							+ TextRenderer.stringWidth(labelHard)
							- this.slideOffset * row);
					break;
				}
			}
			break;
		}
	}

	public final void pause() {
		// While paused, frame skips all logic and drawing.
		this.paused = true;
		GameState.sound.pause();
	}

	/**
	 * Clears paused so the next frame runs its logic and drawing again, and resumes
	 * GameState.sound.
	 */
	public final void resume() {
		this.paused = false;
		GameState.sound.resume();
	}
}
