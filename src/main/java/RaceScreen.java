import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/// <summary>
/// An <see cref="Scene"/> that shows the menu pages on top of a track
/// which is rendered in the background. The menu structure is set up
/// here, and so are the loading and cleanup of the track and the
/// rendering of the 3D scene.
/// </summary>
public final class RaceScreen
	extends Scene
{
    /// <summary>
    /// Flag to indicate whether the scene has been fully loaded.
    /// </summary>
	private boolean active;

	/// <summary>
	/// The menu pages shown on top of the track.
	/// </summary>
	private SequencePlayer menu;

	/// <summary>
	/// Amount of milliseconds left until the next user input action
	/// is accepted and processed by the menu system.
	/// </summary>
	private int timer;

	/// <summary>
	/// Absolute point of time at which the current frame processing
	/// started.
	/// </summary>
	private long lastTime;

	/// <summary>
	/// Absolute point of time at which the previous frame was
	/// rendered.
	/// </summary>
	private long previousTime;

	/// <summary>
	/// Elapsed number of milliseconds between <see cref="previousTime"/>
	/// and <see cref="lastTime"/>.
	/// </summary>
	private long elapsedTime;

	/// <summary>
	/// Image resource containing the game logo.
	/// </summary>
	private Image logoImage;

	/// <summary>
	/// Flag that indicates whether the language page (page 8) is shown
	/// the next time this instance is started.
	/// </summary>
	public static boolean showLanguagePage = false;

	/// <summary>
	/// The <see cref="Camera"/> used to render the track.
	/// </summary>
	private Camera trackCamera;

	/// <summary>
	/// Progress of the camera along the track path in a range from
	/// zero to one.
	/// </summary>
	private float lapProgress;

	/// <summary>
	/// Buffer used to speed up the calculation of the moving camera.
	/// </summary>
	private AffineTrans cameraTransform;

	/// <summary>
	/// Buffer used to speed up the calculation of the moving camera.
	/// </summary>
	private Vector3D cameraPosition;

	/// <summary>
	/// Horizontal position of the camera in the previous frame.
	/// </summary>
	public int cameraX;

	/// <summary>
	/// Depth position of the camera in the previous frame.
	/// </summary>
	public int cameraZ;

	/// <summary>
	/// The first object moved along with the camera.
	/// </summary>
	private CarModel leftDust;

	/// <summary>
	/// The second object moved along with the camera.
	/// </summary>
	private CarModel rightDust;

	/// <summary>
	/// Renderer drawing the track objects on the
	/// <see cref="trackCamera"/> view.
	/// </summary>
	private Hud sceneryRenderer;

	/// <summary>
	/// The background color to be used when rendering the current level.
	/// </summary>
	private int backgroundColor;

    /// <summary>
    /// Menu page holding the <see cref="hudWidget"/>.
    /// </summary>
    public Callback mainMenu;

    /// <summary>
    /// Scroll panel shown on the <see cref="mainMenu"/> page.
    /// </summary>
    public Widget hudWidget;

	/// <summary>
	/// Item drawn while the menu page 16 is shown.
	/// </summary>
	public SoundMenuItem overlay;

	/// <summary>
	/// Flag that indicates whether the application has been paused.
	/// </summary>
	public boolean paused = false;

	/// <summary>
	/// Index of the menu page that was last requested; the menu starts
	/// on this page when it is set up.
	/// </summary>
    public int selectedPage = 0;

	/// <inheritdoc/>
	/// <remarks>
	/// Initializes the menu system and sets up all callbacks and data
	/// structures needed to provide a well organized menu structure.
	/// </remarks>
	public final int setUp()
	{
		/////////////////////////////////////////////////////////////////

		active = false;

		cameraX = 0;
		cameraZ = 0;
		// 0.085 of the 120-second path cycle starts the camera about 10.2 seconds along the path.
		lapProgress = 0.085f;

		////////////////////////////////////////////////////////////

		cameraTransform = new AffineTrans();
		// The buffer must hold a valid transform before the first path query reuses it.
		cameraTransform.setIdentity();
		cameraPosition = new Vector3D();

		/////////////////////////////////////////////////////////////////

		try
		{
			// The logo must be loaded before the ScrollPanel below is built, because the panel
			// takes GameState.headerHeight. If loading throws, logoImage stays null and GameState.headerHeight
			// keeps its earlier value.
			logoImage = ImageLoader.load("/content/interface/splash/vrally3d_logo.png");
			GameState.headerHeight = logoImage.getHeight();
		}
		catch (Exception exception)
		{
			//
		}

		/////////////////////////////////////////////////////////////////

		menu = new SequencePlayer();

		/////////////////////////////////////////////////////////////////

		Callback menuPage0 = new Callback();
		Callback menuPage1 = new Callback();
		Callback menuPage2 = new Callback();
		Callback menuPage3 = new Callback();
		Callback menuPage4 = new Callback();
		Callback menuPage17 = new Callback();
		Callback menuPage18 = new Callback();
		Callback menuPage5 = new Callback();
		Callback menuPage6 = new Callback();
		Callback menuPage7 = new Callback();
		Callback menuPage8 = new Callback();
		Callback menuPage9 = new Callback();
		Callback menuPage10 = new Callback();
		Callback menuPage11 = new Callback();
		Callback menuPage12 = new Callback();
		Callback menuPage13 = new Callback();
		Callback menuPage14 = new Callback();
		Callback menuPage16 = new Callback();
		Callback menuPage19 = new Callback();

		/////////////////////////////////////////////////////////////////

        mainMenu = new Callback();

		/////////////////////////////////////////////////////////////////

        hudWidget = new ScrollPanel(35, 10,
            GameState.headerHeight, 10,
			GameState.screenWidth, GameState.screenHeight,
            10, GameState.graphics
		);

		/////////////////////////////////////////////////////////////////
		///// MENU [0]
		/////////////////////////////////////////////////////////////////

		menuPage0.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new Command()
			{
                public final void execute()
				{
					// Page 0 has no page to return to, so back calls exit.
					GameState.sceneManager.exit();
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		Widget panel =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		// On page 0, text 4 exits. The following entries lead to pages 2, 1, 13 and 11.
		panel.addChild(new ActionItem(
			GameState.texts,
			4,
			GameState.graphics,
			new Command()
			{
                public final void execute()
				{
					GameState.sceneManager.exit();
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			3,
			GameState.graphics,
			new PageCommand(this, menu, 2)
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			2,
			GameState.graphics,
			new PageCommand(this, menu, 1)
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			1,
			GameState.graphics,
			new PageCommand(this, menu, 13)
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			0,
			GameState.graphics,
			new PageCommand(this, menu, 11)
		));

		menuPage0.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png", (short) 2, null
		));

		menuPage0.addChild(panel);

		/////////////////////////////////////////////////////////////////
		///// MENU [1]
		/////////////////////////////////////////////////////////////////

		menuPage1.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		panel =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		panel.addChild(new ActionItem(
			GameState.texts,
			7,
			GameState.graphics,
			new PageCommand(this, menu, 8)
		));

		// The two branches differ only in the order of text indices 13 and 14, chosen from the
		// setting at the time the menu is built. The command toggles the flag as it stands when
		// executed.
		if(GameState.effectsEnabled)
		{
			panel.addChild(new SelectableWidget(
				GameState.texts,
				13,
				14,
				GameState.graphics,
				new Command()
				{
					public final void execute()
					{
						if(GameState.effectsEnabled)
						{
							GameState.effectsEnabled = false;
						}
						else
						{
							GameState.effectsEnabled = true;
						}
					}

					public final boolean isEnabled()
					{
						return true;
					}
				}
			));
		}
		else
		{
			panel.addChild(new SelectableWidget(
				GameState.texts,
				14,
				13,
				GameState.graphics,
				new Command()
				{
					public final void execute()
					{
						if(GameState.effectsEnabled)
						{
							GameState.effectsEnabled = false;
						}
						else
						{
							GameState.effectsEnabled = true;
						}
					}

					public final boolean isEnabled()
					{
						return true;
					}
				}
			));
		}

		// Sound follows the same pattern with texts 5 and 6. Turning sound off stops playback, and
		// turning it on starts it.
		if(GameState.musicOn)
		{
			panel.addChild(new SelectableWidget(
				GameState.texts,
				5,
				6,
				GameState.graphics,
				new Command()
				{
					public final void execute()
					{
						if(GameState.musicOn)
						{
							GameState.musicOn = false;
							GameState.sound.stop();
						}
						else
						{
							GameState.musicOn = true;
							GameState.sound.play();
						}
					}

					public final boolean isEnabled()
					{
						return true;
					}
				}
			));
		}
		else
		{
			panel.addChild(new SelectableWidget(
				GameState.texts,
				6,
				5,
				GameState.graphics,
				new Command()
				{
					public final void execute()
					{
						if(GameState.musicOn)
						{
							GameState.musicOn = false;
							GameState.sound.stop();
						}
						else
						{
							GameState.musicOn = true;
							GameState.sound.play();
						}
					}

					public final boolean isEnabled()
					{
						return true;
					}
				}
			));
		}

		panel.addChild(new ActionItem(
			GameState.texts,
			24,
			GameState.graphics,
			new PageCommand(this, menu, 10)
		));

		menuPage1.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png", (short) 2, null
		));

		menuPage1.addChild(panel);

		/////////////////////////////////////////////////////////////////
		///// MENU [2]
		/////////////////////////////////////////////////////////////////

		menuPage2.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		panel =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		// Page 6 shows text 62 followed by the MIDlet-Version property.
		panel.addChild(new ActionItem(
			GameState.texts,
			61,
			GameState.graphics,
			new PageCommand(this, menu, 6)
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			17,
			GameState.graphics,
			new Command()
			{
                public final void execute()
				{
					// The next page depends on GameState.orientation: 0 goes to page 4, 1 to page 17
					// and 2 to page 18. Any other value does
					// nothing. selectedPage is set just as PageCommand would set it, so a rebuilt
					// menu reopens on the same page.
					switch(GameState.orientation)
					{
						case 0:

							menu.setPending(4);
							selectedPage = 4;

							break;

						case 1:

							menu.setPending(17);
							selectedPage = 17;

							break;

						case 2:

							menu.setPending(18);
							selectedPage = 18;

							break;
					}
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			15,
			GameState.graphics,
			new PageCommand(this, menu, 3)
		));

		menuPage2.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png", (short) 2, null
		));

		menuPage2.addChild(panel);

		/////////////////////////////////////////////////////////////////
		///// MENU [3]
		/////////////////////////////////////////////////////////////////

		menuPage3.addChild(new SoundMenuItem(
			GameState.graphics,
			GameState.texts,
			16,
			10,
			10,
			32,
			GameState.screenWidth,
			GameState.screenHeight
		));

		menuPage3.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [4]
		/////////////////////////////////////////////////////////////////

		menuPage4.addChild(new SoundMenuItem(
			GameState.graphics,
			GameState.texts,
			18,
			10,
			10,
			32,
			GameState.screenWidth,
			GameState.screenHeight
		));

		menuPage4.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [17]
		/////////////////////////////////////////////////////////////////

		menuPage17.addChild(new SoundMenuItem(
			GameState.graphics,
			GameState.texts,
			19,
			10,
			10,
			32,
			GameState.screenWidth,
			GameState.screenHeight
		));

		menuPage17.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [18]
		/////////////////////////////////////////////////////////////////

		menuPage18.addChild(new SoundMenuItem(
			GameState.graphics,
			GameState.texts,
			20,
			10,
			10,
			32,
			GameState.screenWidth,
			GameState.screenHeight
		));

		menuPage18.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [5]
		/////////////////////////////////////////////////////////////////

		menuPage5.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [6]
		/////////////////////////////////////////////////////////////////

		menuPage6.addChild(new SoundMenuItem(
			GameState.graphics,
			GameState.texts,
			62,
			null,
			"\nv." + GameState.midlet.getAppProperty(
				"MIDlet-Version"
			),
			10,
			10,
			32,
			GameState.screenWidth,
			GameState.screenHeight
		));

		menuPage6.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 2)
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [7]
		/////////////////////////////////////////////////////////////////

		menuPage7.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		menuPage7.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			new Command()
			{
                public final void execute()
				{
					// exit runs only after platformRequest returns. If the request throws, exit is
					// skipped and the menu stays where it is.
					try
					{
						GameState.midlet.platformRequest(
							"http://wap.portal.example/redirect/game-None-/"
						);

						GameState.sceneManager.exit();
					}
					catch(Exception exception)
					{
						//
					}
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [8]
		/////////////////////////////////////////////////////////////////

		menuPage8.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 1)
		));

		panel =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		panel.addChild(new ActionItem(
			"Espa\u00f1ol",
			GameState.graphics,
			new Command()
			{
				public int language = 4;

                public final void execute()
				{
					// Selecting a language stores it in Game and in the text table, then returns
					// to page 1. selectedPage is left unchanged.
					GameState.language = language;
					GameState.texts.setLanguage(language);

					menu.setPending(1);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			"Italiano",
			GameState.graphics,
			new Command()
			{
				public int language = 3;

                public final void execute()
				{
					GameState.language = language;
					GameState.texts.setLanguage(language);

					menu.setPending(1);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			"Fran\u00e7ais",
			GameState.graphics,
			new Command()
			{
				public int language = 2;

                public final void execute()
				{
					GameState.language = language;
					GameState.texts.setLanguage(language);

					menu.setPending(1);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			"English",
			GameState.graphics,
			new Command()
			{
				public int language = 1;

                public final void execute()
				{
					GameState.language = language;
					GameState.texts.setLanguage(language);

					menu.setPending(1);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		panel.addChild(new ActionItem(
			"Deutsch",
			GameState.graphics,
			new Command()
			{
				public int language = 0;

                public final void execute()
				{
					GameState.language = language;
					GameState.texts.setLanguage(language);

					menu.setPending(1);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		menuPage8.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		menuPage8.addChild(panel);

		/////////////////////////////////////////////////////////////////
		///// MENU [9]
		/////////////////////////////////////////////////////////////////

		menuPage9.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		ScrollPanel emptyMenu =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		menuPage9.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		// Page 9's group has no items, so only its soft keys act.
		menuPage9.addChild(emptyMenu);

		/////////////////////////////////////////////////////////////////
		///// MENU [10]
		/////////////////////////////////////////////////////////////////

		menuPage10.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 1)
		));

		Widget displayMenu =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		displayMenu.addChild(new ActionItem(
			GameState.texts,
			23,
			GameState.graphics,
			new Command()
			{
				public short value = 2;

                public final void execute()
				{
					GameState.setOrientation(value);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		displayMenu.addChild(new ActionItem(
			GameState.texts,
			22,
			GameState.graphics,
			new Command()
			{
				public short value = 1;

                public final void execute()
				{
					GameState.setOrientation(value);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		displayMenu.addChild(new ActionItem(
			GameState.texts,
			21,
			GameState.graphics,
			new Command()
			{
				public short value = 0;

                public final void execute()
				{
					GameState.setOrientation(value);
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		menuPage10.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		menuPage10.addChild(displayMenu);

		/////////////////////////////////////////////////////////////////
		///// MENU [11]
		/////////////////////////////////////////////////////////////////

		menuPage11.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		Widget singleRaceMenu =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		singleRaceMenu.addChild(new ActionItem(
			GameState.texts,
			35,
			GameState.graphics,
			new Command()
			{
				private short value = 2;

                public final void execute()
				{
					// gameMode values 0 to 2 are used directly as trackIndex. Values 3 to 6
					// map to 0, 3, 6 and 9; for example, value 5 gives trackIndex 6. A value above
					// 6 would leave trackIndex unchanged. The track is then updated and scene 4 is
					// started.
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:
								GameState.trackIndex = 0;
								break;
							case 4:
								GameState.trackIndex = 3;
								break;
							case 5:
								GameState.trackIndex = 6;
								break;
							case 6:
								GameState.trackIndex = 9;
								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					// Values 4, 5 and 6 unlock at progress 5, 8 and 11. All other values are
					// always enabled.
					switch(value)
					{
						case 4:
							return GameState.progress >= 5;
						case 5:
							return GameState.progress >= 8;
						case 6:
							return GameState.progress >= 11;
						default:
							return true;
					}
				}
			}
		));

		singleRaceMenu.addChild(new ActionItem(
			GameState.texts,
			34,
			GameState.graphics,
			new Command()
			{
				private short value = 1;

                public final void execute()
				{
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:

								GameState.trackIndex = 0;

								break;

							case 4:

								GameState.trackIndex = 3;

								break;

							case 5:

								GameState.trackIndex = 6;

								break;

							case 6:

								GameState.trackIndex = 9;

								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:

							return
								GameState.progress >=
								5
							;

						case 5:

							return
								GameState.progress >=
								8
							;

						case 6:

							return
								GameState.progress >=
								11
							;

						default:

							return true;
					}
				}
			}
		));

		singleRaceMenu.addChild(new ActionItem(
			GameState.texts,
			33,
			GameState.graphics,
			new Command()
			{
				private short value = 0;

                public final void execute()
				{
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:

								GameState.trackIndex = 0;

								break;

							case 4:

								GameState.trackIndex = 3;

								break;

							case 5:

								GameState.trackIndex = 6;

								break;

							case 6:

								GameState.trackIndex = 9;

								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:

							return
								GameState.progress >=
								5
							;

						case 5:

							return
								GameState.progress >=
								8
							;

						case 6:

							return
								GameState.progress >=
								11
							;

						default:

							return true;
					}
				}
			}
		));

		menuPage11.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		menuPage11.addChild(singleRaceMenu);

		/////////////////////////////////////////////////////////////////
		///// MENU [12]
		/////////////////////////////////////////////////////////////////

		menuPage12.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		ScrollPanel secondEmptyMenu =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		menuPage12.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		// Page 12 likewise holds an empty group. Its back key returns to page 0, and pages 15 and
		// 16 return here.
		menuPage12.addChild(secondEmptyMenu);

		/////////////////////////////////////////////////////////////////
		///// MENU [13]
		/////////////////////////////////////////////////////////////////

		menuPage13.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		Widget championshipMenu =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		championshipMenu.addChild(new ActionItem(
			GameState.texts,
			50,
			GameState.graphics,
			new Command()
			{
				private short value = 6;

                public final void execute()
				{
					// This item's value 6 maps to trackIndex 9 and needs progress 11.
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:

								GameState.trackIndex = 0;

								break;

							case 4:

								GameState.trackIndex = 3;

								break;

							case 5:

								GameState.trackIndex = 6;

								break;

							case 6:

								GameState.trackIndex = 9;

								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:
							return GameState.progress >= 5;
						case 5:
							return GameState.progress >= 8;
						case 6:
							return GameState.progress >= 11;
						default:
							return true;
					}
				}
			}
		));

		championshipMenu.addChild(new ActionItem(
			GameState.texts,
			49,
			GameState.graphics,
			new Command()
			{
				private short value = 5;

                public final void execute()
				{
					// Value 5 maps to trackIndex 6 and needs progress 8.
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:

								GameState.trackIndex = 0;

								break;

							case 4:

								GameState.trackIndex = 3;

								break;

							case 5:

								GameState.trackIndex = 6;

								break;

							case 6:

								GameState.trackIndex = 9;

								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:
							return GameState.progress >= 5;
						case 5:
							return GameState.progress >= 8;
						case 6:
							return GameState.progress >= 11;
						default:
							return true;
					}
				}
			}
		));

		championshipMenu.addChild(new ActionItem(
			GameState.texts,
			48,
			GameState.graphics,
			new Command()
			{
				private short value = 4;

                public final void execute()
				{
					// Value 4 maps to trackIndex 3 and needs progress 5.
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:

								GameState.trackIndex = 0;

								break;

							case 4:

								GameState.trackIndex = 3;

								break;

							case 5:

								GameState.trackIndex = 6;

								break;

							case 6:

								GameState.trackIndex = 9;

								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:
							return GameState.progress >= 5;
						case 5:
							return GameState.progress >= 8;
						case 6:
							return GameState.progress >= 11;
						default:
							return true;
					}
				}
			}
		));

		championshipMenu.addChild(new ActionItem(
			GameState.texts,
			47,
			GameState.graphics,
			new Command()
			{
				private short value = 3;

                public final void execute()
				{
					// Value 3 maps to trackIndex 0 and is always enabled.
					GameState.gameMode = value;

					if(GameState.gameMode < 3)
					{
						GameState.trackIndex = value;
					}
					else
					{
						switch(GameState.gameMode)
						{
							case 3:
								GameState.trackIndex = 0;
								break;
							case 4:
								GameState.trackIndex = 3;
								break;
							case 5:
								GameState.trackIndex = 6;
								break;
							case 6:
								GameState.trackIndex = 9;
								break;
						}
					}

					GameState.updateTrack();

					GameState.sceneManager.setScene(
						GameState.scenes[4]
					);
				}

				public final boolean isEnabled()
				{
					switch(value)
					{
						case 4:
							return GameState.progress >= 5;
                        case 5:
							return GameState.progress >= 8;
						case 6:
							return GameState.progress >= 11;
						default:
							return true;
					}
				}
			}
		));

		menuPage13.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		menuPage13.addChild(championshipMenu);

		/////////////////////////////////////////////////////////////////
		///// MENU [14]
		/////////////////////////////////////////////////////////////////

		menuPage14.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 0)
		));

		menuPage14.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			new Command()
			{
                public final void execute()
				{
					try
					{
						GameState.midlet.platformRequest(
							"http://wap.portal.example/redirect/game-None-/"
						);

						GameState.sceneManager.exit();
					}
					catch(Exception exception)
					{
						//
					}
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [15]
		/////////////////////////////////////////////////////////////////

		mainMenu.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 12)
		));

		// mainMenu is page 15 and shows the scroll panel. Its back key goes to page 12.
		mainMenu.addChild(hudWidget);

		/////////////////////////////////////////////////////////////////
		///// MENU [16]
		/////////////////////////////////////////////////////////////////

		menuPage16.addChild(new ImageMenuItem(
			"/content/interface/soft_back.png",
			(short) 0,
			new PageCommand(this, menu, 12)
		));

		menuPage16.addChild(new ScrollPanel(
			35, 10,
			GameState.screenWidth, GameState.screenHeight,
            GameState.graphics
		));

		/////////////////////////////////////////////////////////////////
		///// MENU [19]
		/////////////////////////////////////////////////////////////////

		panel =
			new ScrollPanel(
				35, 10,
				GameState.screenWidth, GameState.screenHeight,
                GameState.graphics
			);

		panel.addChild(new ActionItem(
			GameState.texts,
			58,
			GameState.graphics,
			new Command()
			{
                public final void execute()
				{
					GameState.sceneManager.exit();
				}

				public final boolean isEnabled()
				{
					return true;
				}
			}
		));

		// Page 19 offers exit and a return to page 0.
		panel.addChild(new ActionItem(
			GameState.texts,
			59,
			GameState.graphics,
			new PageCommand(this, menu, 0)
		));

		panel.addChild(new ActionItem(
			GameState.texts,
			57,
			GameState.graphics,
			new Command()
			{
                public final void execute()
				{
					//
				}

				// This entry always reports disabled, and executing it does nothing.
				public final boolean isEnabled()
				{
					return false;
				}
			},
			false
		));

		menuPage19.addChild(new ImageMenuItem(
			"/content/interface/soft_play.png",
			(short) 2,
			null
		));

		menuPage19.addChild(panel);

		/////////////////////////////////////////////////////////////////
		///// Everything ready
		/////////////////////////////////////////////////////////////////

		menu.addState(menuPage0);
		// Together with the call above, the page indices used by PageCommand and setPending are
		// positions in this sequence, as are the numbers in the variable names. mainMenu becomes
		// page 15. Adding, removing or reordering a page
		// shifts every later index.
		menu.addState(menuPage1);
		menu.addState(menuPage2);
		menu.addState(menuPage3);
		menu.addState(menuPage4);
		menu.addState(menuPage5);
		menu.addState(menuPage6);
		menu.addState(menuPage7);
		menu.addState(menuPage8);
		menu.addState(menuPage9);
		menu.addState(menuPage10);
		menu.addState(menuPage11);
		menu.addState(menuPage12);
		menu.addState(menuPage13);
		menu.addState(menuPage14);
		menu.addState(mainMenu);
		menu.addState(menuPage16);
		// menuPage17 and menuPage18 are added after mainMenu and menuPage16 so that they become
		// pages 17 and 18, the pages chosen for orientations 1 and 2.
		menu.addState(menuPage17);
		menu.addState(menuPage18);
		menu.addState(menuPage19);

		menu.activateFirst();

		// selectedPage is not reset here. A rebuilt menu therefore opens on the page last
		// requested through PageCommand or the orientation choice; only a new instance starts at
		// page 0.
		menu.setCurrent(selectedPage);

		if(showLanguagePage)
		{
			// A pending refresh overrides the saved page and opens page 8,
			// the language list.
			menu.setCurrent(8);
		}

		// The flag is cleared after use, so the language page is forced only on the first setup
		// after the flag is raised.
		showLanguagePage = false;

		/////////////////////////////////////////////////////////////////

		timer = 0;

		// Both timestamps start equal. lastTime is not updated while the track loads, so the first
		// active frame's elapsed time covers everything since this point, loading included.
		lastTime = previousTime = System.currentTimeMillis();

		/////////////////////////////////////////////////////////////////

		World.reset();
		World.setPaused(false);
		RaceEngine.reset();

		/////////////////////////////////////////////////////////////////

		return 0;
	}

	/// <summary>
	/// Sets up the objects and data structures required to render the
	/// track currently loaded from the data archive.
	/// </summary>
	private void setupLevel()
	{
		switch(RaceEngine.trackType)
		{
			case 0:

				// Type 0 builds particle systems. They are updated and moved every frame but not
				// drawn, because rendering skips the objects when RaceEngine.trackType is 0. For all types
				// the two objects differ only in their x offset, 20 and 136.
				leftDust = new ParticleSystem(
					8,
					60,
					RaceEngine.getTextures()[0],
					129, 129, 159, 159,
					new Vector3D(20, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////

				rightDust = new ParticleSystem(
					8,
					60,
					RaceEngine.getTextures()[0],
					129, 129, 159, 159,
					new Vector3D(136, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////
				////// Assign a custom background
				/////////////////////////////////////////////////////////

				backgroundColor = 0x00B2BEB6;

				/////////////////////////////////////////////////////////

				break;

			case 1:

				leftDust = new CarModelAdvanced(
					8, 100, 250,
					RaceEngine.getTextures()[0],
					129, 192, 159, 223,
					new Vector3D(20, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////

				rightDust = new CarModelAdvanced(
					8, 100, 250,
					RaceEngine.getTextures()[0],
					129, 192, 159, 223,
					new Vector3D(136, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////
				////// Assign a custom background
				/////////////////////////////////////////////////////////

				backgroundColor = 0x00B6B6A2;

				/////////////////////////////////////////////////////////

				break;

			case 2:

				leftDust = new CarModelAdvanced(
					8, 100, 250,
					RaceEngine.getTextures()[0],
					129, 192, 159, 223,
					new Vector3D(20, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////

				rightDust = new CarModelAdvanced(
					8, 100, 250,
					RaceEngine.getTextures()[0],
					129, 192, 159, 223,
					new Vector3D(136, 20, 100),
					World.viewpoint
				);

				/////////////////////////////////////////////////////////
				////// Assign a custom background
				/////////////////////////////////////////////////////////

				backgroundColor = 0x00E7E7EA;

				/////////////////////////////////////////////////////////

				break;

		}

		/////////////////////////////////////////////////////////////////
		////// Initialize the track camera
		/////////////////////////////////////////////////////////////////

		trackCamera = new CameraView(
			GameState.screenWidth, GameState.screenHeight
		);

		// Attach the world viewpoint to the view
		((CameraView) trackCamera).node =
        World.viewpoint;

		// Pass the sky direction to the view
        ((CameraView) trackCamera).setEyePosition(
            World.player.getEyePosition()
        );

		/////////////////////////////////////////////////////////////////
		////// Move the viewpoint to the start position of the track
		/////////////////////////////////////////////////////////////////

		World.viewpoint.setPose(
			(int) RaceEngine.startPose[0],
			0,
			(int) RaceEngine.startPose[2],
			0,
			-(int) (RaceEngine.startPose[3] / 360.0f * 4096.0f),
			0
		);

		// The pose above converts the start heading from degrees to 4096 units per full turn and
		// negates it, so a heading of 90 becomes -1024. An update with zero elapsed time then puts
		// the sky in its starting state before the first frame.
		World.player.update(0L, 0);

		/////////////////////////////////////////////////////////////////
		////// Initialize the track renderer
		/////////////////////////////////////////////////////////////////

		sceneryRenderer = new Hud(
			RaceEngine.getTextures()[0], World.viewpoint, RaceEngine.trackData
		);

		/////////////////////////////////////////////////////////////////

		RaceEngine.attach(World.viewpoint, World.player);

		/////////////////////////////////////////////////////////////////

		active = true;
	}

	/// <inheritdoc/>
	/// <remarks>
	/// Returns whether the track has been loaded.
	/// </remarks>
	public final boolean isReady()
	{
		// This is true only after setupLevel has run. setUp and tearDown both set it back to
		// false.
		return active;
	}

	/// <inheritdoc/>
	/// <remarks>
	/// Loads the track as long as it is not ready yet; afterwards
	/// processes the user input and renders a frame.
	/// </remarks>
	public final void frame(int keys)
	{
		if(active)
		{
			/////////////////////////////////////////////////////////////
			////// Update the elapsed time since the last frame
			/////////////////////////////////////////////////////////////

			previousTime = lastTime;
			lastTime = System.currentTimeMillis();
			elapsedTime = lastTime - previousTime;

			// timer counts down in real milliseconds and may go negative. Input is accepted only
			// while it is below zero.
			timer -= elapsedTime;

			/////////////////////////////////////////////////////////////
			////// Ignore user input if the game is paused
			/////////////////////////////////////////////////////////////

			if(paused)
			{
				// A paused frame skips input and drawing. timer has still been reduced above, so a
				// key may be accepted on the first frame after resuming.
				previousTime = lastTime;
				return;
			}

			/////////////////////////////////////////////////////////////
			////// Forward user actions to the menu system
			/////////////////////////////////////////////////////////////

			if(timer < 0 && (keys & GameState.keyDown) != 0)
			{
				// Each accepted key sets timer to 200, so every later check in the same frame
				// fails. At most one action runs per frame, in the priority down, up, fire, left
				// soft key, and no further action is taken for at least 200 ms.
				timer = 200;
				menu.nextLine();
			}

			if(timer < 0 && (keys & GameState.keyUp) != 0)
			{
				timer = 200;
				menu.previousLine();
			}

			// Fire closes the current item and then fires soft key id 2, the id every play soft
			// key is created with.
			if(timer < 0 && (keys & GameCanvas.FIRE_PRESSED) != 0)
			{
				timer = 200;

				menu.runFocusedLine();
				menu.dispatch((short) 2);
			}

			if(timer < 0 && (keys & GameState.keySoftLeft) != 0)
			{
				timer = 200;
				// Soft key id 0 is the id every back soft key is created with.
				menu.dispatch((short) 0);
			}

			/////////////////////////////////////////////////////////////
			/////// Fill the entire background with a specified color
			/////////////////////////////////////////////////////////////

			GameState.graphics.
				setColor(backgroundColor);

			GameState.graphics.fillRect(
				0, 0, GameState.screenWidth, GameState.screenHeight
			);

			/////////////////////////////////////////////////////////////
			////// Advance the camera a specific amount
			/////////////////////////////////////////////////////////////

			updateCamera();

			/////////////////////////////////////////////////////////////
			////// Draw the menu elements
			/////////////////////////////////////////////////////////////

			drawHud();
		}
		else
		{
			/////////////////////////////////////////////////////////////
			////// Attempt to load the current level
			/////////////////////////////////////////////////////////////

			// While the scene is inactive, RaceEngine.load is called again every frame. Only a result
			// of 0 ends loading and builds the level; any other value waits for the next frame.
			if(RaceEngine.load("/content/level/2.wb1", false) == 0)
			{
				setupLevel();
			}
		}
	}

	/// <summary>
	/// Processes and renders the main menu.
	/// </summary>
	private void drawHud()
	{
		/////////////////////////////////////////////////////////////////
		////// Draw the menu background elements
		/////////////////////////////////////////////////////////////////

		GameState.graphics.setColor(0x00FFFFFF);

		// Each orientation draws two white bands: a 24-pixel strip and a band headerHeight + 10 wide
		// or high that holds the logo. Orientations other than 0 to 2 draw neither band nor logo.
		switch(GameState.orientation)
		{
			case 0:

				GameState.graphics.fillRect(
					0, GameState.screenHeight - 24,
					GameState.screenWidth, 24
				);

				GameState.graphics.fillRect(
					0, 0, GameState.screenWidth, GameState.headerHeight + 10
				);

				// Orientation 0 puts the strip at the bottom and the logo band at the top. The logo
				// is centred horizontally, 5 pixels from the top.
				GameState.graphics.drawImage(
					logoImage,
					GameState.screenWidth >> 1,
					5, Graphics.HCENTER | Graphics.TOP
				);

				break;

			case 1:

				// Orientation 1 turns the layout: the logo band runs along the right edge and the
				// 24-pixel strip along the left.
				GameState.graphics.fillRect(
					GameState.screenWidth - GameState.headerHeight - 10, 0,
					GameState.headerHeight + 10, GameState.screenHeight
				);

				GameState.graphics.fillRect(
					0, 0, 24, GameState.screenHeight
				);

				// Sprite.TRANS_ROT90 turns the logo so its width runs vertically. It is
				// centred using half its width; for example, a screen height of 320 and a logo
				// width of 100 give y 110. x leaves 5 pixels to the right edge.
				GameState.graphics.drawRegion(
					logoImage,
					0, 0,
					logoImage.getWidth(),
					logoImage.getHeight(),
					Sprite.TRANS_ROT90,
					GameState.screenWidth - logoImage.
					getHeight() - 5,
					(GameState.screenHeight >> 1) -
					(logoImage.
					getWidth() >> 1),
					0
				);

				break;

			case 2:

				// Orientation 2 mirrors orientation 1: the logo band is on the left and the strip
				// on the right.
				GameState.graphics.fillRect(
					0, 0, GameState.headerHeight + 10, GameState.screenHeight
				);

				GameState.graphics.fillRect(
					GameState.screenWidth - 24, 0,
					24, GameState.screenHeight
				);

				// Sprite.TRANS_ROT270 turns the logo the other way, and it is placed 5 pixels from
				// the left edge.
				GameState.graphics.drawRegion(
					logoImage,
					0, 0,
					logoImage.getWidth(),
					logoImage.getHeight(),
					Sprite.TRANS_ROT270,
					5,
					(GameState.screenHeight >> 1) -
					(logoImage.
					getWidth() >> 1),
					0
				);

				break;
		}

		/////////////////////////////////////////////////////////////////
		////// Draw the menu foreground elements
		/////////////////////////////////////////////////////////////////

		if(menu.currentIndex == 16)
		{
			// Index 16 is menuPage16 in the addState order.
			overlay.paint();
		}
		
		// The menu advances after the background, so it is drawn over the bands and the logo.
		menu.advance();
	}

	/// <summary>
	/// Moves the camera along the track path and renders the 3D scene.
	/// </summary>
	private void updateCamera()
	{
		/////////////////////////////////////////////////////////////////
		////// Advance the current spline interpolation
		/////////////////////////////////////////////////////////////////

		lapProgress += elapsedTime / 120000.0f;

		/////////////////////////////////////////////////////////////////

		if(lapProgress > 1.0f)
		{
			// elapsedTime / 120000 above makes one pass of the path take 120 seconds; a 50 ms
			// frame adds about 0.00042. Past 1 the value restarts at exactly 0, and the overshoot
			// is dropped.
			lapProgress = 0.0f;
		}

		/////////////////////////////////////////////////////////////////
		////// Place the camera into the correct position
		/////////////////////////////////////////////////////////////////

		cameraTransform =
		RaceEngine.path.getTransform(
			lapProgress, cameraTransform
		);

		// The viewpoint follows the path transform, and the new position is read back from it
		// below.
		World.viewpoint.setTransform(cameraTransform);

		/////////////////////////////////////////////////////////////////
		////// Remember the previous camera position and fetch the new one
		/////////////////////////////////////////////////////////////////

		cameraX = cameraPosition.x;
		cameraZ = cameraPosition.z;

		cameraPosition =
		World.
		viewpoint.getPosition(cameraPosition);

		/////////////////////////////////////////////////////////////////

		leftDust.update();
		rightDust.update();

		/////////////////////////////////////////////////////////////////
		////// Update the track
		/////////////////////////////////////////////////////////////////

		RaceEngine.update(elapsedTime);

		/////////////////////////////////////////////////////////////////
		////// Obtain the camera for the current position
		/////////////////////////////////////////////////////////////////

		trackCamera = RaceEngine.getCamera(
			cameraPosition.x,
			cameraPosition.z
		);

		/////////////////////////////////////////////////////////////////
		////// Update the sky
		/////////////////////////////////////////////////////////////////

		World.player.update(50L, 0);

		// The sky time uses the same 120000 divisor as the lap progress, which ties the sky cycle
		// to the path time.
		World.
			player.setWheelSpin(
				RaceEngine.path.getTime() /
				120000.0f
			);

		/////////////////////////////////////////////////////////////////
		////// Move both objects by the movement of the camera
		/////////////////////////////////////////////////////////////////

		int dx = cameraPosition.x - cameraX;
		int dz = cameraPosition.z - cameraZ;

		// Both objects are shifted by the camera's movement, so they keep their offset to the
		// camera. For example, a camera moving from x 100 to x 130 gives dx 30.
		leftDust.spawn(dx, dz);

		rightDust.spawn(dx, dz);

		// The new position is stored so the next frame's difference starts from here.
		cameraX = cameraPosition.x;
		cameraZ = cameraPosition.z;

		/////////////////////////////////////////////////////////////////
		////// Place all 3D elements with respect to the given camera
		/////////////////////////////////////////////////////////////////

		trackCamera.update(0L);

		// Any exception during 3D drawing is swallowed, so drawHud still runs for this frame.
		try
		{
			GameState.graphics3D.bind(GameState.graphics);

			RaceEngine.render(
				trackCamera,
				GameState.graphics3D,
				GameState.effect
			);

			// The track's draw commands are flushed before the sky is drawn.
			GameState.graphics3D.flush();

			World.player.render(
				trackCamera,
				GameState.graphics3D,
				GameState.effect
			);

			/////////////////////////////////////////////////////////////

			if(RaceEngine.trackType != 0)
			{
				// Only types 1 and 2 draw the two objects.
				leftDust.render(
					trackCamera,
					GameState.graphics3D,
					GameState.effect
				);
	
				rightDust.render(
					trackCamera,
					GameState.graphics3D,
					GameState.effect
				);
			}

			/////////////////////////////////////////////////////////////
			////// Render the track objects
			/////////////////////////////////////////////////////////////

			sceneryRenderer.render(
				trackCamera,
				GameState.graphics3D,
				GameState.effect
			);

			// The second flush sends the objects and the track renderer. The target is then
			// released before 2D drawing on GameState.graphics continues.
			GameState.graphics3D.flush();
			GameState.graphics3D.release(GameState.graphics);
		}
		catch(Exception exception)
		{
			//
		}
	}

	/// <inheritdoc/>
	/// <remarks>
	/// Clears up all resources utilized by the <see cref="RaceScreen"/>
	/// to display the menu and the track.
	/// </remarks>
	public final void tearDown()
	{
		// This releases the world and the track and drops the references so System.gc can reclaim
		// them. setUp rebuilds all of it; active is cleared last.
		World.reset();
		RaceEngine.reset();

		//////////////////////////////////////////////////////////////

		trackCamera = null;

		menu = null;

		logoImage = null;

		cameraTransform = null;

		cameraPosition = null;

        mainMenu = null;

        hudWidget = null;

		overlay = null;

		//////////////////////////////////////////////////////////////

		System.gc();

		//////////////////////////////////////////////////////////////

		active = false;
	}

	/// <inheritdoc/>
	/// <remarks>
	/// Pauses the scene and the sound.
	/// </remarks>
    public final void pause() {
		// The pause flag stops input and drawing in frame. The sound is paused whether or not
		// GameState.musicOn is set.
		paused = true;

		GameState.sound.pause();
	}

	/// <inheritdoc/>
	/// <remarks>
	/// Resumes the scene and the sound.
	/// </remarks>
    public final void resume() {
		// Paused frames keep updating lastTime, so the first elapsed time after resuming spans
		// only one frame.
		paused = false;

		GameState.sound.resume();
	}

	/// <summary>
	/// Command that requests a given menu page from the menu it was
	/// created for and remembers the page as the selected one.
	/// </summary>
	public static final class PageCommand
		implements Command
	{
		private int page;

		private SequencePlayer pages;

		private final RaceScreen owner;

		public PageCommand(RaceScreen owner, SequencePlayer pages, int page)
		{
			this.owner = owner;
			this.pages = pages;
			this.page = page;
		}

		public final boolean isEnabled()
		{
			return true;
		}

		public final void execute()
		{
			// A null menu only skips the page request. selectedPage is still written, so owner
			// must not be null.
			if(pages != null)
			{
				pages.setPending(this.page);
			}

			owner.selectedPage = this.page;
		}
	}
}
