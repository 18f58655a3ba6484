/*
 * Runs one race level as a scene. setUp loads the level and builds the player placement, cameras,
 * dust effects, result pages and the two-state pause and retry menu. Each later call to frame
 * fills the sky and measures the elapsed milliseconds. It then advances the countdown and race
 * clock, steps the player and simulation in fixed 50 ms steps and records the car's path, and
 * draws through updateCamera and drawHud. The field phase selects the stage: 0 is racing, 1
 * replays the recorded path through updatePath, and 2 to 4 show split and cup pages in the grouped
 * modes. The flags frozen, menuOpen and interrupted are set by the pause key, the menu and
 * pause(), and gate the clock and input; tearDown nulls the per-race references again.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Nearly every field is built by setUp and read by frame, updatePath, updateCamera and drawHud, so
 * those methods assume setUp has run; frame checks started before touching any of them.
 */
public final class RaceScreen2 extends Scene {

    /**
     * Set true as the last step of setUp and false as the last step of tearDown; while false,
     * frame draws only the sky fill.
     */
    private boolean started;
    /**
     * While true, the race clock, path recording and countdown stop; it is set by the 0x4000 key,
     * by pause() and by the fire press in drawResumePrompt, and cleared in setUp and by the menu's
     * resume line.
     */
    private boolean frozen;        
    private boolean beforeFirstFrame; 
    
    /**
     * The camera that updateCamera renders through. The 0x8000 key swaps it between trackCamera
     * and orbitCamera in phase 0, entering replay sets it back to trackCamera, and updatePath
     * replaces it each replay frame with RaceEngine.getCamera.
     */
    private Camera activeCamera;
    private Camera trackCamera;
    private Camera orbitCamera;
    /**
     * True while orbitCamera is active; it hides the player, dust and scenery in favour of
     * Sfx.render, and makes steering also call the Sfx rotate methods.
     */
    private boolean freeCamera;  
    
    /**
     * Given the engine's track, attached to the player, and stepped 50 ms at a time right after
     * the player in phase 0.
     */
    private Simulation simulation;
    /**
     * Wall clock reading of the current frame call, in milliseconds.
     */
    private long frameTime;
    private long lastFrameTime;
    /**
     * Milliseconds between the previous and current frame call; every timer in this class (clock,
     * countdown, cooldowns, blinking, replay) is advanced by it.
     */
    private long frameDelta;
    /**
     * Milliseconds raced since the countdown finished, not counting frozen time; it stops growing
     * once playback.lapComplete is set and then becomes the candidate best time and split.
     */
    private long raceTime;
    /**
     * Milliseconds not yet consumed by 50 ms simulation steps, carried from frame to frame.
     */
    private long accumulatedTime;
    /**
     * Playback position of the replay in milliseconds; it wraps to 0 once it passes raceTime.
     */
    private long replayTime;
    

    /**
     * Built from the level's trackData; its lapComplete flag switches the race into the finished
     * state, and its sector times, sector colors and progress() feed the HUD.
     */
    private Playback playback;
    
    /**
     * Reused vector holding the viewpoint position; updateCamera and updatePath refresh it, and
     * frame records it before those run, so the recorded position is the previous frame's.
     */
    private Vector3D playerPos; 
    
    /**
     * Indexed by the number shown: 0 holds the go image and 1 to 3 the digit images, so the
     * countdown draws index 3 first and index 0 last.
     */
    private Image[] countdownImages;
    /**
     * Starts at 5000 and drops by frameDelta in drawHud while not frozen; images show from 4000
     * down to 0, and the race clock runs once it is below zero.
     */
    private long countdownMs;
    /**
     * Shared blink timer for the replay icon, wrong-way icon and new-best text: an item shows
     * while it is negative, and the timer is pushed back to a positive value once it falls past a
     * threshold.
     */
    private long hintTimer;
    private Image pauseIcon;
    private Image playIcon;
    private Image wrongWayIcon;
    private Image replayIcon;
    /**
     * Milliseconds before another key action is accepted; frame lowers it once per call, and each
     * handled key sets it to 1000, or 200 for menu moves.
     */
    private long keyCooldown; 
    
    /**
     * Distance per millisecond measured in updateCamera once every five frames.
     */
    private float speed;
    /**
     * Exponentially smoothed copy of speed, used only for the HUD readout.
     */
    private float smoothSpeed;     
    /**
     * Frames left until the next speed sample.
     */
    private int speedSampleCounter;
    /**
     * Milliseconds gathered since the last speed sample.
     */
    private int sampleTime;
    /**
     * Viewpoint x at the last speed sample; updateCamera briefly holds the x difference in it, and
     * replay dust spawning uses it as the base of each offset.
     */
    private int lastX;
    private int lastZ;
    

    
    /**
     * Declared as CarModel but holds a ParticleSystem or a CarModelAdvanced depending on
     * trackType; the left and right emitters differ only in the x of their offset vector, 20 and
     * 136.
     */
    private CarModel dustLeft;
    private CarModel dustRight;   
    /**
     * In phase 0, true while the measured speed is above 0.1; in replay, copied from the path. It
     * gates dust spawning and is stored with each path sample.
     */
    private boolean moving; 
    
    /**
     * Rendered after the player and dust whenever the free camera is off.
     */
    private Hud scenery;
                
    /**
     * RGB value filled over the whole screen at the start of every frame, chosen by track type in
     * setUp.
     */
    private int skyColor;
    /**
     * Its speed field is set from the player before every simulation step, and it is drawn in the
     * phase 0 HUD.
     */
    private Environment speedBar;
    

    /**
     * Milliseconds before accelerate, brake or full power may fire again. For example, with the
     * key held and 40 ms frames, it goes 100, 60, 20, -20, and the pedal fires again on the frame
     * after it turns negative.
     */
    private int pedalCooldown;
    
    /**
     * Holds one PathPlayer that records the car's matrix on each step while racing and plays it
     * back during replay.
     */
    private PathPlayer[] paths;
    
    /**
     * Sixteen-float buffer filled by World.player.fillMatrix and by paths[0].sample; updatePath
     * reads entries 0 to 8 as rotation and 9 to 11 as translation.
     */
    private float[] pathMatrix = null;
    /**
     * Fixed-point transform built from pathMatrix in updatePath and applied to World.viewpoint.
     */
    private AffineTrans carTransform = null;
    
    /**
     * Stage of the scene: 0 racing or result lap table, 1 replay, 2 split table, 3 cup won or lost
     * page, 4 unlock or lost page.
     */
    public int phase; 
    
    /**
     * Static so they outlive a single instance's fields, but setUp rebuilds them in modes above 2
     * and tearDown nulls them.
     */
    private static SoundMenuItem cupWonPage;
    private static SoundMenuItem unlockPage;
    private static SoundMenuItem cupLostPage;
    /**
     * Holds two states in the order added: state 0 is the pause menu and state 1 the retry menu.
     */
    private SequencePlayer menu;
    /**
     * While true, drawHud draws the backdrop and menu, the brake and accel keys move the menu
     * focus, and fire or the left soft key runs the focused line.
     */
    private boolean menuOpen = false;
    /**
     * Set only by pause(); while true, frame draws just the resume prompt and returns.
     */
    private boolean interrupted = false;
    /**
     * Drawn through the 3D context behind the menu in drawHud.
     */
    private Backdrop menuBackdrop;
    
    /**
     * One flag per countdown stage, indexed in the order the stages appear; a flag is set only
     * when its sound actually played.
     */
    public boolean[] countdownPlayed;
    /**
     * Last key state passed to frame, read by drawResumePrompt.
     */
    public int keys;
    
    /**
     * Builds the whole race scene: it resets per-race state, loads level trackIndex + 1 (level 0
     * loads "/content/level/1.wb1"), places the player, builds the cameras and menus and marks the
     * scene started. It always returns 0.
     */
    public final int setUp() {      
        // Every per-race counter is reset so each setUp starts from the same state, whatever an
        // earlier race on this instance left behind.
        phase = 0;
        frozen = false;
        beforeFirstFrame = true;
        freeCamera = false;
        accumulatedTime = 0;
        raceTime = 0;   
        frameDelta = 0; 
        sampleTime = 0;
        speedSampleCounter = 0;
        lastZ = 0;
        lastX = 0;
        speed = 0;
        smoothSpeed = 0;       
        hintTimer = 0;
        // The first 1000 ms show nothing, then four 1000 ms stages show 3, 2, 1 and go; for
        // example, after 1500 ms unfrozen, countdownMs is 3500 and the 3 image is shown.
        countdownMs = 5000;
        pedalCooldown = 0;
        countdownPlayed = new boolean[4];
        RaceEngine.reset();
        RaceEngine.load("/content/level/"+ (GameState.trackIndex + 1) + ".wb1",false);    
        GameState.prepareLevel();
        World.setPaused(false);
        // Built only after the level has loaded, because it reads the freshly loaded trackData.
        playback = new Playback(RaceEngine.trackData);
         
        // Variant 0 uses ParticleSystem and never renders the dust. Variants 1 and 2 share
        // CarModelAdvanced and differ only in sky color.
        switch (RaceEngine.trackType) {
            case 0:
                // Both emitters use the first texture and the same texture region; the offset
                // vectors place them at x 20 and x 136.
                dustLeft = new ParticleSystem(8,60, RaceEngine.getTextures()[0], 129, 129, 159, 159, new Vector3D(20, 20, 100), World.viewpoint);
                dustRight = new ParticleSystem(8,60, RaceEngine.getTextures()[0], 129, 129, 159, 159, new Vector3D(136, 20, 100), World.viewpoint);    

                skyColor = 0xB2BEB6;
                break;

            case 1:
                dustLeft = new CarModelAdvanced(8, 100, 250, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(20, 20, 100), World.viewpoint);
                dustRight = new CarModelAdvanced(8, 100, 250, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(136, 20, 100), World.viewpoint);    
      
                skyColor = 0xB6B6A2;
                break;
            case 2:
                dustLeft = new CarModelAdvanced(8, 100, 250, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(20, 20, 100), World.viewpoint);
                dustRight = new CarModelAdvanced(8, 100, 250, RaceEngine.getTextures()[0], 129, 192, 159, 223, new Vector3D(136, 20, 100), World.viewpoint);    
      
                skyColor = 0xE7E7EA;
                break;

        }
       
        // Replaced below by the viewpoint position once the player is placed.
        playerPos = new Vector3D();
        
        countdownImages = new Image[4];
        // An exception from any load ends the whole block; images after the failing load keep
        // their previous value.
        try {
 
             countdownImages[0] = ImageLoader.load("/content/interface/countdown_go.png");
             countdownImages[1] = ImageLoader.load("/content/interface/countdown1.png"); 
             countdownImages[2] = ImageLoader.load("/content/interface/countdown2.png");
             countdownImages[3] = ImageLoader.load("/content/interface/countdown3.png");
            
             pauseIcon = ImageLoader.load("/content/interface/soft_pause.png");
             playIcon = ImageLoader.load("/content/interface/soft_play.png");
             wrongWayIcon = ImageLoader.load("/content/interface/wrongway.png");
             replayIcon = ImageLoader.load("/content/interface/replay.png");

        } catch (Exception e) {
            
        }
        
        Sfx.setUp();

        // The track camera starts as the active camera, is bound to World.viewpoint and follows
        // World.player.
        activeCamera = trackCamera = new TrackCamera(GameState.screenWidth, GameState.screenHeight);
        trackCamera.setPerspective(100,8192,768);
        ((TrackCamera)trackCamera).node = World.viewpoint;
        ((TrackCamera)trackCamera).followTarget = World.player;
        // This target and the trailing position below come from the player's position before
        // place() moves it to the start pose further down; for example, a z of 1000 gives a target
        // z of 2000.
        Vector3D targetPos = World.player.getPosition();
        targetPos.z *= 2;
        ((TrackCamera)trackCamera).setTarget(targetPos);
        // Pull camera back and up to a trailing position
        Vector3D trailPos = World.player.getPosition();
        trailPos.z -= 250;
        trailPos.y += 150;
        ((TrackCamera)trackCamera).setPosition(trailPos);
        
        // When the level supplies a start pose, the eye is set to that pose offset by 1000 on each
        // axis, replacing the trailing position set just above.
        if(RaceEngine.startPose != null)
        ((TrackCamera)trackCamera).setEye(
            (int) RaceEngine.startPose[0] + 1000, 
            (int) RaceEngine.startPose[1] + 1000, 
            (int) RaceEngine.startPose[2] + 1000
        );
        
        // Initialize orbit camera for free camera mode
        Vector3D orbitTarget = World.player.getPosition();
        // The orbit camera looks at a point 100 units ahead on z and 100 up on y from the unplaced
        // player position.
        orbitTarget.z += 100;
        orbitTarget.y += 100;
        orbitCamera = new OrbitCamera(GameState.screenWidth, GameState.screenHeight, orbitTarget);
        orbitCamera.setPerspective(100, 8192,600);
        
           
        // The track is assigned before the simulation is attached to the player and reset, so
        // reset sees it.
        simulation = new Simulation();
        simulation.track = RaceEngine.track;
        
        World.player.attach(simulation);
        
        simulation.reset();
        
        if(RaceEngine.startPose != null) {
        // startPose[3] is in degrees and is turned into 4096 units per full turn and negated; for
        // example, 90 degrees gives -(0.25 * 4096) = -1024. The player is set 50 units above the
        // pose's y.
        World.player.place((int)RaceEngine.startPose[0],(int)RaceEngine.startPose[1]+50,(int)RaceEngine.startPose[2], -(int)((RaceEngine.startPose[3]/360f)*4096f));  
        } else {
        // Fallback placement when the level has no start pose; its heading uses the same
        // 4096-per-turn units.
        World.player.place(7572, 400, 8358, 1024); 
        }

        
        
        // Called after placement so the engine is bound to the viewpoint and player at their start
        // positions.
        RaceEngine.attach(World.viewpoint,World.player);
        scenery = new Hud(RaceEngine.getTextures()[0], World.viewpoint, RaceEngine.trackData);

        // lastX and lastZ start at the placed position, so the first speed sample measures
        // movement from the start line.
        playerPos = World.viewpoint.getPosition(playerPos);
        lastX = playerPos.x;
        lastZ = playerPos.z;
        
        // Must follow place(), since initPath seeds the path with the player's current matrix.
        initPath();
        
        moving = false;
        
        LapTimeHud.updateBestTimeParts();        
        
        // Built with the screen size, and given the player's speed before each simulation step.
        speedBar = new Environment(GameState.screenWidth,GameState.screenHeight,false);
        
        // Modes above 2 build the result items. Mode 6 has no unlockPage. Modes 3, 4 and 5 build
        // it only while progress is at most 2, 5 or 8 respectively.
        if (GameState.gameMode > 2) {
            
            if(GameState.gameMode == 6) {
            // Every page's x offset depends on playIcon, so these lines need the icon loads above
            // to have succeeded.
            cupWonPage = new SoundMenuItem(GameState.graphics, GameState.texts,45, playIcon.getWidth() + 5, 30, 30, GameState.screenWidth, GameState.screenHeight);
            unlockPage = null;
            } else {
            cupWonPage = new SoundMenuItem(GameState.graphics, GameState.texts, 43, playIcon.getWidth() + 5, 30, 30, GameState.screenWidth, GameState.screenHeight);
            boolean showUnlock = true;
            switch (GameState.gameMode) {
            case 3: showUnlock = (GameState.progress <= 2); break;
            case 4: showUnlock = (GameState.progress <= 5); break;
            case 5: showUnlock = (GameState.progress <= 8); break;
            }
            if (showUnlock) {
            unlockPage = new SoundMenuItem(GameState.graphics, GameState.texts, 44 , playIcon.getWidth() + 5, 30, 30, GameState.screenWidth, GameState.screenHeight);
            } else {
            unlockPage = null;
            }
            }
            cupLostPage = new SoundMenuItem(GameState.graphics, GameState.texts, 46, playIcon.getWidth() + 5, 30, 30, GameState.screenWidth, GameState.screenHeight);
            
            // All built pages are activated here; cupLostPage is built in every grouped mode, so
            // phase 3 and 4 always have a page to paint.
            cupWonPage.activate(null);
            if(unlockPage != null) unlockPage.activate(null);
            cupLostPage.activate(null);
        }
  
       
        // Resume audio if needed
        if (GameState.sound.isPaused()) {
          GameState.sound.resume();
        }
        
        menuOpen = false;
        // Built fresh on every setUp so the pause menu starts with its first state and line.
        menu = new SequencePlayer();
        
        // Create main pause menu state       
        Callback mainMenu = new Callback();
        
        // Lines are added in this order: restart, haptics toggle, music toggle, item 53, item 52,
        // resume.
        Widget mainMenuStack;
                
        (mainMenuStack = new ScrollPanel(35, 10,GameState.screenWidth, GameState.screenHeight,GameState.graphics)).addChild(new ActionItem(GameState.texts, 4,GameState.graphics,new Command() {
            
            @Override
            public void execute() {
                // Restarting is left entirely to the scene manager, with no result saved.
                GameState.sceneManager.restart();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
            
        }));
             if(GameState.effectsEnabled) {
                // The two label ids are swapped between branches so the widget's first label
                // matches the current haptic state.
                mainMenuStack.addChild(
                                new SelectableWidget(GameState.texts, 13,14,GameState.graphics,
                                        new Command() {

                                            public void execute() {
                                                // Both haptics branches share this command; it flips
                                                // the flag whichever label is shown first.
                                                if (GameState.effectsEnabled) {
                                                    GameState.effectsEnabled = false;
                                                } else {
                                                    GameState.effectsEnabled = true; 
                                                }
                                            }

                                            public boolean isEnabled() {
                                                return true;
                                            }
                                        }));
                }
                else 
                {
                mainMenuStack.addChild(
                                new SelectableWidget(GameState.texts, 14,13,GameState.graphics,
                                        new Command() {

                                            public void execute() {
                                                if (GameState.effectsEnabled) {
                                                    GameState.effectsEnabled = false;
                                                } else {
                                                    GameState.effectsEnabled = true; 
                                                }
                                            }

                                            public boolean isEnabled() {
                                                return true;
                                            }
                                        }));
                }
                 
            // Built like the haptics line: the two label ids swap with the current music state.
            if(GameState.musicOn) {
                 mainMenuStack.addChild(
                    new SelectableWidget(GameState.texts,5,6, GameState.graphics,
                    new Command() {
                   
                    public void execute() {
                      // Turning music off also pauses the shared sound player and turning it on
                      // resumes it, so the flag and playback stay in step.
                      if (GameState.musicOn) {
                          GameState.musicOn = false;
                          GameState.sound.pause();
                      }
                      else {
                          GameState.musicOn = true;
                          GameState.sound.resume();}
                    }
                    
                    public boolean isEnabled() {
                      return true;
                    }
                  }));
               }
               else
               {
                mainMenuStack.addChild(
                    new SelectableWidget(GameState.texts, 6,5, GameState.graphics,
                    new Command() {
                    
                   public void execute() {
                  
                      if (GameState.musicOn) {
                          GameState.musicOn = false;
                          GameState.sound.pause();
                      }
                      else {
                          GameState.musicOn = true;
                          GameState.sound.resume();}
                    }
                    
                   public boolean isEnabled() {
                      return true;
                    }
                  }));   
               }
        
        mainMenuStack.addChild( new ActionItem(GameState.texts,53,GameState.graphics,
            new Command() {
              public void execute() {
                // Commits the result only during replay: best time if none or lower, then the
                // group unlock, as in the fire key handling below.
                if (playback.lapComplete) {
                  // A stored best of 0 means no time yet, so any finished time replaces it.
                  if (GameState.bestTimes[GameState.trackIndex] == 0L ||
                  
                  GameState.bestTimes[GameState.trackIndex] > raceTime) {
                  GameState.bestTimes[GameState.trackIndex] = raceTime;               
                  }
                  // The && chain stops at (trackIndex + 1) % 3 == 0 before any read at trackIndex
                  // - 1 or - 2, so those indexes stay in range.
                  if(GameState.gameMode > 2 && ((GameState.trackIndex +1) % 3 == 0) &&GameState.splitTimes[GameState.trackIndex]+GameState.splitTimes[GameState.trackIndex-1]+GameState.splitTimes[GameState.trackIndex-2] <= GameState.goalTimes[GameState.trackIndex]+GameState.goalTimes[GameState.trackIndex-1]+GameState.goalTimes[GameState.trackIndex-2])
                  {
                  // For example, finishing the group ending at trackIndex 5 raises progress to at
                  // least 8; Math.max keeps a higher progress unchanged.
                  GameState.progress = (short) Math.max(GameState.progress,(GameState.trackIndex + 3));
                  }
                }
                // Progress is saved whether or not a result was committed above.
                GameState.saveProgress();
                ((RaceScreen)GameState.scenes[1]).selectedPage = 0;
                GameState.sceneManager.setScene(GameState.scenes[1]);
              }

                public boolean isEnabled() {
                    return true;
                }
            }));
        
        mainMenuStack.addChild(new ActionItem(GameState.texts,52,GameState.graphics,
            new Command()
            {
              public void execute() {
                // Saves and goes to scenes[0] without committing any time from this race.
                GameState.saveProgress();
                GameState.sceneManager.setScene(GameState.scenes[0]);
              }

                public boolean isEnabled() {
                    return true;
                }
            }));
           
          mainMenuStack.addChild(new ActionItem(GameState.texts,51,GameState.graphics,
              new Command() 
              {
                  public void execute() {
                    // Resuming clears frozen, so the race clock and countdown run again.
                    frozen = false;
                    menuOpen = false;
                  }

                    public boolean isEnabled() {
                      return true;
                    }
              }));  
        
        // Every menu state begins with the same soft_play image item.
        mainMenu.addChild(new ImageMenuItem("/content/interface/soft_play.png", (short)2,null));
     
        
        mainMenu.addChild(mainMenuStack);
        menu.addState(mainMenu);
        
        // Second state of the menu, added after the pause menu so it is state 1.
        Callback retryMenu = new Callback();
        retryMenu.addChild(new ImageMenuItem("/content/interface/soft_play.png",(short)2,null));
        Widget retryMenuStack;
        (retryMenuStack = new ScrollPanel(35, 10,GameState.screenWidth, GameState.screenHeight, GameState.graphics)).addChild(
                new ActionItem(GameState.texts, 58,GameState.graphics,
                        new Command() {
                  
                  public void execute() {
                    GameState.sceneManager.restart();
                  }

                    public boolean isEnabled() {
                      return true;
                    } 
               
                    }));
       
        
          retryMenuStack.addChild(
                  new ActionItem(GameState.texts, 59,
                        GameState.graphics,new HoldTask(
                           menu, 0))); 
          
          retryMenuStack.addChild(new ActionItem(GameState.texts, 57,GameState.graphics,new Command()
            
                     {
                  public void execute() {
                    }

                    public boolean isEnabled() {
                      return false;
                    }
                  }, false));
        
            
            retryMenu.addChild(retryMenuStack);
            // Added last, so menu holds exactly two states here.
            menu.addState(retryMenu);

        
        // Starts the menu on the first state added, the pause menu.
        menu.activateFirst();
         
        // Covers the whole screen; it is drawn only while menuOpen is set.
        menuBackdrop = new Backdrop(0,0,0,GameState.screenWidth, GameState.screenHeight, GameState.screenWidth, GameState.screenHeight,50);
        
                 if(World.player != null)
                 {
                    // With automatic gears and no assist, accelerate is called once during setup,
                    // before the countdown.
                    if(GameSettings.automatic && !GameSettings.assist) {
                    World.player.accelerate();
                    }
                 }
                 // Both times start equal, so the first frameDelta covers only the time until the
                 // first frame.
                 lastFrameTime = frameTime = System.currentTimeMillis();
                 // Set last, so isReady turns true only once every part above is built.
                 started = true;
        return 0;
        
    }
    
   /**
    * Creates the single path player and seeds it with the player's current matrix; it also resets
    * replayTime, so replay always starts from the beginning of the recording.
    */
   public final void initPath() {
        pathMatrix = new float[16];
        carTransform = new AffineTrans();
        
        paths = new PathPlayer[1];
        paths[0] = new PathPlayer(250, 300000);
        paths[0].setKeyframes(null);
        // fillMatrix fills pathMatrix and returns it, so the path's starting matrix is the placed
        // player's.
        paths[0].setMatrix(World.player.fillMatrix(pathMatrix));
        
        replayTime = 0;
    }

    /**
     * Tears the scene down: it releases the paths, drops every per-race
     * reference, pauses music if it is playing and on, and marks the scene not started.
     */
    public final void tearDown() {
        // The world and engine are reset before the local references are dropped.
        World.reset();
        RaceEngine.reset();
        
        orbitCamera = null;
        trackCamera = null;
        simulation = null;
        playback = null;
        playerPos = null;
        countdownImages = null;
        Sfx.tearDown();
        
        // Each path is released before its slot is cleared; when paths was never built, the loop
        // is skipped.
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                paths[i].release();
                paths[i] = null;
            }
        }
        paths = null;
        
        pathMatrix = null;
        carTransform = null;
        
        dustLeft = null;
        dustRight = null;
        moving = false;

        speedBar = null;
        
        countdownPlayed = null;
        
        wrongWayIcon = null;
        pauseIcon = null;
        playIcon = null;
        replayIcon = null;
          
        cupWonPage = null;
        unlockPage = null;
        cupLostPage = null;
        menu = null;
        menuBackdrop = null;
      
        // Music is paused only if it is playing and switched on, so a user-muted session stays as
        // it was.
        if(!GameState.sound.isPaused())
        {
            if(GameState.musicOn)
            {
            GameState.sound.pause();
         
            }
        }
        // Requests a collection after dropping the per-race objects, then marks the scene not
        // started.
        System.gc();
      started = false;
    }

    /**
     * True from setUp until tearDown() tears the scene down.
     */
    public final boolean isReady() {
        return started;
    }

    /**
     * Each call clears the sky and times the frame; then, unless paused or not yet set up, it
     * handles the interrupt prompt, steps the race or replay, handles keys, renders the 3D view
     * and draws the HUD.
     */
    public final void frame(int keyState) {
        // This is cleared at the top of every frame, so beforeFirstFrame is true only between setUp
        // and the first call here.
        beforeFirstFrame = false;   
        keys = keyState; 
        // The sky fill runs even while paused or before setUp, so the screen is always cleared.
        GameState.graphics.setColor(this.skyColor);
        GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        lastFrameTime = frameTime;
        frameTime = System.currentTimeMillis();
        

        // For example, a previous frame at 1000 ms and a current one at 1040 ms give frameDelta
        // 40.
        frameDelta = frameTime - lastFrameTime;
        
        if(GameState.midlet.paused) {
            lastFrameTime = frameTime;
        }
        // Nothing is simulated or drawn beyond the sky fill while the session is paused or before
        // setUp has run.
        if (started && !GameState.midlet.paused) {

            // After pause(), only the resume prompt is drawn until the fire key clears interrupted.
            if (interrupted) {
                // The cooldown still runs while interrupted, so drawResumePrompt can accept a fire
                // press once it goes negative.
                keyCooldown -= frameDelta;
                drawResumePrompt();
                return;
            }

            // The race clock and position recording start only once the countdown has gone below
            // zero. They stop while frozen is set, which the pause key also sets.
            if (!frozen && countdownMs < 0) {
                // One position sample is recorded per frame, tagged with the running raceTime.
                if (!playback.lapComplete) {
                    raceTime += frameDelta;
                    playback.record(this.playerPos.x, this.playerPos.z, this.raceTime);
                }

                if (phase == 0) {

                    // Converts elapsed time into whole 50 ms simulation steps and carries the
                    // remainder to the next frame. For example, a delta of 130 ms with nothing
                    // carried gives 2 steps and leaves 30 ms. At most 7 steps run in a frame;
                    // a longer frame's rest is carried and caught up in the next frames.
                    int steps = Math.min(Math.max((int) (frameDelta + accumulatedTime) / 50, 0), 7);
                    // For example, a 500 ms frame with nothing carried has 10 steps due; 7 run and
                    // 150 ms is carried.
                    accumulatedTime += frameDelta - steps * 50;
                    // pedalCooldown throttles accelerate, brake and reverse to at most one call
                    // per 100 ms. It is decremented once per frame, not per step.
                    pedalCooldown -= frameDelta;


                    // Every step advances by a fixed 50 ms, so the simulation result does not
                    // depend on the frame rate.
                    for (int i = 0; i < steps; i++) {

                        
                        // Input is read only until the lap completes; afterwards the steps still
                        // move the player and play the path.
                        if (!playback.lapComplete) {
                            // The throttle eases off this step. Each control mode clears it on the
                            // branches that give full power or finish handling input.
                            GameSettings.easeThrottle = true;
                            // Steering is applied on each step, so a frame with 3 steps steers
                            // three times by 50.
                            if ((keyState & GameState.keyLeft) != 0) {
                                World.player.steerLeft(50);
                                if (freeCamera) {
                                    Sfx.rotateLeft();
                                }
                            }
                            if ((keyState & GameState.keyRight) != 0) {
                                World.player.steerRight(50);
                                if (freeCamera) {
                                    Sfx.rotateRight();
                                }
                            }
                            // Automatic mode: accel or 3 accelerates, and brake or 9 brakes, each
                            // through the 100 ms cooldown.
                            if (GameSettings.automatic) {
                                if (((keyState & GameState.keyAccel) != 0 || (keyState & GameState.keyNum3) != 0) && pedalCooldown < 0) {
                                    World.player.accelerate();
                                    pedalCooldown = 100;
                                }
                                if (((keyState & GameState.keyBrake) != 0 || (keyState & GameState.keyNum9) != 0) && pedalCooldown < 0) {
                                    World.player.brake();
                                    pedalCooldown = 100;
                                }
                                GameSettings.easeThrottle = false;
                            } else if (GameSettings.assist) {
                                if ((keyState & GameState.keyAccel) != 0 && pedalCooldown < 0) {
                                    World.player.accelerate();
                                    pedalCooldown = 100;
                                }
                                if ((keyState & GameState.keyBrake) != 0 && pedalCooldown < 0) {
                                    World.player.brake();
                                    pedalCooldown = 100;
                                }
                                if ((keyState & GameState.keyNum7) != 0 || (keyState & GameState.keyNum3) != 0) {
                                    World.player.fullPower(50);
                                    GameSettings.easeThrottle = false;
                                }
                            } else {
                                if ((keyState & GameState.keyAccel) != 0) {
                                    if (pedalCooldown < 0) {
                                        World.player.fullPower(50);
                                        GameSettings.easeThrottle = false;
                                    }
                                } else if ((keyState & GameState.keyNum7) != 0 || (keyState & GameState.keyNum3) != 0) {
                                    if (pedalCooldown < 0) {
                                        World.player.fullPower(50);
                                        GameSettings.easeThrottle = false;
                                    }
                                } else if ((keyState & GameState.keyBrake) != 0 || (keyState & GameState.keyNum0) != 0 || (keyState & GameState.keyNum9) != 0) {
                                    if (pedalCooldown < 0) {
                                        World.player.reverse(50);                                       
                                    }
                                }
                            }
                        }
                        // The speed bar takes the player's speed before this step moves the car.
                        speedBar.speed = World.player.getSpeed();
                        // The player is stepped before the simulation and both cameras, so they
                        // see the player's new state.
                        World.player.step(50);
                        simulation.step(50);
                        // Both cameras are updated on every step, whichever one is active.
                        orbitCamera.update(0);
                        trackCamera.update(0);
                        
                        // Dust clouds move only in two-player races. They shift by the player's
                        // movement since lastX and lastZ were last stored.
                        if(GameState.state == 2){
                            if (moving) {
                                int offsetX = playerPos.x - lastX;
                                int offsetZ = playerPos.z - lastZ;
                                dustLeft.spawn(offsetX, offsetZ);
                                dustRight.spawn(offsetX, offsetZ);
                            }

                            dustLeft.update();
                            dustRight.update();
                        }

                        // After the lap is complete, steering is centred and the path is played at
                        // the now fixed raceTime instead of being recorded.
                        if (playback.lapComplete) {
                            World.player.resetSteering();

                            paths[0].play(
                                    World.player.fillMatrix(pathMatrix),
                                    raceTime,
                                    World.player.getGear(),
                                    World.player.steering,
                                    moving,
                                    playback.progress());
                        } else {
                            // Each step appends the player's matrix, time, gear, steering, moving
                            // flag and lap progress.
                            paths[0].record(
                                    World.player.fillMatrix(pathMatrix),
                                    raceTime,
                                    World.player.getGear(),
                                    World.player.steering,
                                    moving,
                                    playback.progress());
                        }
                    }
                    
                    // The engine is updated once per frame with the full frameDelta, not once per
                    // step.
                    RaceEngine.update(frameDelta);

                    // In the grouped modes (gameMode above 2), the finished time is stored as this
                    // level's split, for the three-level sum checks.
                    if (playback.lapComplete) {
                        if (GameState.gameMode > 2) {
                            GameState.splitTimes[GameState.trackIndex] = raceTime;
                        }
                    }

                } else if (phase == 1) {
                    // In replay, the dust is updated every frame, and spawning uses the movement
                    // since the last replay frame.
                    dustLeft.update();
                    dustRight.update();
                    RaceEngine.update(frameDelta);
                    // updatePath moves the viewpoint and sets moving and playerPos, which the
                    // spawn below then reads.
                    updatePath();

                    if (moving) {
                        int offsetX = playerPos.x - lastX;
                        int offsetZ = playerPos.z - lastZ;
                        dustLeft.spawn(offsetX, offsetZ);
                        dustRight.spawn(offsetX, offsetZ);
                        // Unlike phase 0, replay stores the new base position right after
                        // spawning.
                        lastX = playerPos.x;
                        lastZ = playerPos.z;
                    }
                }
            } else {

                // Before the countdown ends, or while frozen, only the cameras are updated, so the
                // view keeps tracking the car.
                orbitCamera.update(0);
                trackCamera.update(0);
            }

            // Lowered once per frame; the interrupted branch above lowers it instead on the frames
            // it returns early.
            keyCooldown -= frameDelta;            

            // 0x4000 opens the pause menu and freezes the race through frozen. The 1000 ms
            // cooldown keeps one press from being handled on several frames.
            if ((keyState & 0x4000) != 0 && keyCooldown < 0) {
                
                keyCooldown = 1000;

                // A second press while frozen only resets the cooldown; the race resumes only
                // through the menu's resume line.
                if (!frozen) {
                    frozen = true;

                    menuOpen = true;
                }
            }
            if ((keyState & GameCanvas.FIRE_PRESSED) != 0 && keyCooldown < 0) {
                
                if (beforeFirstFrame && !frozen) {
                    beforeFirstFrame = false;
                    keyCooldown = 1000;
                } else if (playback.lapComplete && !menuOpen) {

                    if (phase != 1) {
                        if (GameState.gameMode > 2) {
                            // (trackIndex + 1) % 3 == 0 guarantees trackIndex >= 2, so the reads
                            // at trackIndex - 1 and - 2 stay in range.
                            if ((GameState.trackIndex + 1) % 3 == 0) {
                                if (phase == 0) {
                                    // The three splits of this group are summed and compared with
                                    // the three best splits. A sum not above the best raises
                                    // progress to at least trackIndex + 3.
                                    if (GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2]) {
                                        GameState.progress = (short) Math.max(GameState.progress, (GameState.trackIndex + 3));
                                    }                                   
                                    // In a group-ending level the stages run 0, 2, 3, then 4 if
                                    // unlockPage exists, then into replay as phase 1.
                                    phase = 2;
                                } else if (phase == 2) {
                                    phase = 3;
                                } else if (phase == 3 && unlockPage != null) {
                                    phase = 4;
                                } else {
                                    // Entering replay rewinds the path, switches off the free
                                    // camera and goes back to the track camera.
                                    paths[0].rewind();
                                    phase = 1;
                                    freeCamera = false;
                                    activeCamera = trackCamera;
                                }
                            } else {
                                // Grouped modes at a level that does not end a group skip the
                                // result pages and go straight to replay.
                                paths[0].rewind();
                                phase = 1;
                                freeCamera = false;
                                activeCamera = trackCamera;
                            }
                        } else {
                            paths[0].rewind();
                            phase = 1;
                            freeCamera = false;
                            activeCamera = trackCamera;
                        }

                    } else {
                        // Fire during replay leaves the race. At trackIndex 11 the best time is
                        // committed and the game returns to scenes[1] without moving trackIndex
                        // on.
                        if (GameState.trackIndex == 11) {

                            if (GameState.bestTimes[GameState.trackIndex] == 0L
                                    || GameState.bestTimes[GameState.trackIndex] > raceTime) {
                                GameState.bestTimes[GameState.trackIndex] = raceTime;
                            }
                            GameState.saveProgress();
                            GameState.sceneManager.setScene(GameState.scenes[1]);
                        } else {

                            if (GameState.bestTimes[GameState.trackIndex] == 0L
                                    || GameState.bestTimes[GameState.trackIndex] > raceTime) {
                                GameState.bestTimes[GameState.trackIndex] = raceTime;
                            }
                            // Modes below 3 commit, save and return to scenes[1].
                            if (GameState.gameMode < 3) {
                                GameState.saveProgress();
                                GameState.sceneManager.setScene(GameState.scenes[1]);
                            } else {
                                // Grouped modes move to the next level before saving, so the saved
                                // trackIndex is the one that follows.
                                GameState.trackIndex++;

                                GameState.saveProgress();
                                // (gameMode - 2) * 3 is the first level index past this mode's
                                // group. For example, gameMode 4 ends once trackIndex reaches 6,
                                // and returns to screens[1] instead of going on to screens[4].
                                if (GameState.trackIndex >= (GameState.gameMode - 2) * 3) {
                                    GameState.sceneManager.setScene(GameState.scenes[1]);
                                } else {
                                    GameState.sceneManager.setScene(GameState.scenes[4]);
                                }
                            }
                        }
                    }
                        
                    // Returning here skips camera rendering and the HUD, so this frame shows only
                    // the sky fill.
                    keyCooldown = 1000;
                    return;
                }
            }

            // Brake moves the menu focus down one line and accel moves it up one line.
            if (menuOpen) {

                // Each menu move waits 200 ms, so a held key steps one line at a time.
                if ((keyState & GameState.keyBrake) != 0 && keyCooldown < 0) {
                    menu.nextLine();
                    keyCooldown = 200;
                }
                if ((keyState & GameState.keyAccel) != 0 && keyCooldown < 0) {

                    menu.previousLine();
                    keyCooldown = 200;
                }
            }
            
            // The 0x8000 key toggles the free camera only while racing, with the same 1000 ms
            // guard as the pause key.
            if ((keyState & 0x8000) != 0 && keyCooldown < 0) {
                if (phase == 0) {
                    keyCooldown = 1000;
                    freeCamera = !freeCamera;
                    if (freeCamera) {
                        activeCamera = orbitCamera;
                    } else {
                        activeCamera = trackCamera;
                    }
                }
            }

            // The 3D view is drawn first so the HUD and menu are painted over it.
            this.updateCamera();
            drawHud();
            
            // Fire or the left soft key. When the menu is not open, fire is handled by the
            // branch above instead.
            if ((keyState & (GameCanvas.FIRE_PRESSED | GameState.keySoftLeft)) != 0 && menuOpen && keyCooldown < 0) {
                // Runs the focused line's command; the resume line, for example, clears frozen and
                // menuOpen.
                keyCooldown = 1000;
                menu.runFocusedLine();
            }
        }
    }
    
    /**
     * Samples the recorded path at replayTime, moves the viewpoint to the sampled matrix, drives
     * the player model with the recorded gear and speed, picks the engine's camera for the new
     * position and advances the replay clock, looping at raceTime.
     */
    private void updatePath() {
        pathMatrix = paths[0].sample(pathMatrix, replayTime);
        
        // A sample whose translation entry 10 is exactly -10000 leaves the viewpoint where it was.
        if (pathMatrix[10] != -10000f) {
            // Rotation floats are scaled by 4096 into the library's fixed point, so 0.5 becomes
            // 2048; entries 0 to 2 fill the first column, so the floats are read column by column.
            carTransform.m00 = (int)(pathMatrix[0] * 4096.0F);
            carTransform.m10 = (int)(pathMatrix[1] * 4096.0F);
            carTransform.m20 = (int)(pathMatrix[2] * 4096.0F);
            carTransform.m01 = (int)(pathMatrix[3] * 4096.0F);
            carTransform.m11 = (int)(pathMatrix[4] * 4096.0F);
            carTransform.m21 = (int)(pathMatrix[5] * 4096.0F);
            carTransform.m02 = (int)(pathMatrix[6] * 4096.0F);
            carTransform.m12 = (int)(pathMatrix[7] * 4096.0F);
            carTransform.m22 = (int)(pathMatrix[8] * 4096.0F);
            // Translation entries are copied without scaling.
            carTransform.m03 = (int)(pathMatrix[9]);
            carTransform.m13 = (int)(pathMatrix[10]);
            carTransform.m23 = (int)(pathMatrix[11]);
    
            World.viewpoint.setTransform(carTransform);
        }

        float pathSpeed = paths[0].getSpeed();
        int pathGear = paths[0].gear;
        moving = paths[0].moving;

        // Gear and speed come from the recording, so the car model matches the recorded run.
        World.player.drive(50, pathGear);
        World.player.setSpeed(pathSpeed);
        
        playerPos = World.viewpoint.getPosition(this.playerPos);
        // Replay cameras are chosen by the engine from the car's x and z each frame, overriding
        // any earlier camera choice.
        this.activeCamera = RaceEngine.getCamera(
                     playerPos.x, 
                     playerPos.z);
        this.activeCamera.update(0);
      
        
        replayTime += frameDelta;
        // For example, with raceTime 60000, once replayTime passes 60000 it resets to 0 and the
        // path rewinds, so the replay loops.
        if (replayTime > raceTime) {
            replayTime = 0;
            paths[0].rewind();
        }
        
    }
    /**
     * Keeps the free camera aimed at the car, measures speed in phase 0 and renders the track,
     * player, dust and scenery, or Sfx in free camera mode.
     */
    private void updateCamera() {
        
             if (freeCamera && phase == 0) {
                ((OrbitCamera)orbitCamera).setTarget(World.viewpoint.position);
            }
            
            playerPos = World.viewpoint.getPosition(this.playerPos);
            if(phase == 0)
            {
                sampleTime+=frameDelta;
                speedSampleCounter--;
                // The counter is reset to 4 and sampled when it drops below zero, so speed is
                // measured once every five frames over the accumulated sampleTime, once that
                // window has some time in it.
                if(speedSampleCounter < 0 && sampleTime > 0) {
                    speedSampleCounter = 4;
                    // lastX and lastZ briefly hold the distance moved since the last sample before
                    // being reset to the current position.
                    lastX = lastX-playerPos.x;
                    lastZ = lastZ-playerPos.z;
                    // The long cast keeps large squared distances from overflowing int. For
                    // example, a move of 30 on x and 40 on z over 100 ms gives 50 / 100 = 0.5
                    // units per ms.
                    this.speed = (float) Math.sqrt((float) ((long) lastX * lastX + (long) lastZ * lastZ))/ sampleTime;   
                    lastX = playerPos.x;
                    lastZ = playerPos.z;
                    sampleTime = 0;
                }
                
                // Above 0.1 units per ms the car counts as moving, which turns on dust
                // spawning and is stored with the path.
                if(speed > 0.1f) {
                    moving = true; 
                }
                else{
                    moving = false;
                }
            }
            
                
            // Exceptions from binding or rendering are caught here, so drawHud still runs this
            // frame.
            try {
                // The 3D context is bound to the 2D graphics for this frame's 3D drawing and
                // released at the end.
                GameState.graphics3D.bind(GameState.graphics);
                
                // The track is flushed before the player and dust are drawn.
                RaceEngine.render(activeCamera, GameState.graphics3D, GameState.effect);   
                
                GameState.graphics3D.flush();
                
                
                // The free camera view draws only Sfx, not the player, dust or scenery.
                if (!freeCamera) {
                    
                    World.player.render(activeCamera, GameState.graphics3D, GameState.effect);
                    
                    // Dust is drawn only in two-player races and only on non-zero track types.
                    if(RaceEngine.trackType != 0 && GameState.state == 2){
                    dustLeft.render(activeCamera, GameState.graphics3D, GameState.effect);

                    dustRight.render(activeCamera, GameState.graphics3D, GameState.effect);
                    }
                    // Scenery is drawn after the player and dust, and all three go out in one
                    // flush.
                    scenery.render(activeCamera, GameState.graphics3D, GameState.effect);

                    GameState.graphics3D.flush();
                } else {
                    Sfx.render();                  
                    GameState.graphics3D.flush();
                }
                
                GameState.graphics3D.release(GameState.graphics);
            } catch (Exception e) {
            }
    }
            
    /**
     * Shown after pause(): it draws the prompt text for the current orientation. Fire clears
     * interrupted and leaves frozen set.
     */
    private void drawResumePrompt() {

        // The play soft key is drawn so the prompt's resume control is visible.
        IconDrawer.drawSoftKey(playIcon,(short)1);
        
        TextRenderer.setFont(1);
        
        // Orientation 0 centres the text across the width; orientations 1 and 2 draw it rotated
        // and centred along the height.
        switch (GameState.orientation) {
          case 0:
                TextRenderer.drawString(GameState.texts.getText(60),GameState.screenWidth/2-TextRenderer.stringWidth(GameState.texts.getText(60))/2, GameState.screenHeight/2);
                break;
                case 1:
                TextRenderer.drawStringRotated90(GameState.texts.getText(60),GameState.screenWidth/2, GameState.screenHeight/2-TextRenderer.stringWidth(GameState.texts.getText(60))/2);
                break;
            case 2:
                
                TextRenderer.drawStringRotated270(GameState.texts.getText(60),GameState.screenWidth/2, GameState.screenHeight/2+TextRenderer.stringWidth(GameState.texts.getText(60))/2);
                break;
        }
        
                 // keys is the state frame stored this call. menuOpen stays true, so after the
                 // prompt closes the pause menu shows and its resume line restarts the race.
                 if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                
                if ( keyCooldown < 0) {
                    keyCooldown = 1000;            
                    frozen = true; 
                    
                    interrupted = false;
                    }
        }      
    }
    
    /**
     * Draws the overlay for the current phase, then the countdown, wrong-way icon, soft keys,
     * new-best hint, track markers and, when open, the menu; phase 3 can also move phase on to 4
     * here.
     */
    private void drawHud() {

        if (phase == 0) {

            if (playback.lapComplete) {

                // Once the lap is complete, the race HUD gives way to the lap table with the final
                // raceTime.
                LapTimeHud.drawLapTable(
                        playback.sectorTimes,
                        playback.sectorColors,
                        raceTime);

            } else if (!beforeFirstFrame) {

                LapTimeHud.drawElapsedTime(raceTime);
                LapTimeHud.drawBestTime();

                // Each frame moves the readout a quarter of the way toward the measured speed; for
                // example, speed 0.8 and smoothSpeed 0.4 give 0.8 + (0.4 - 0.8) * 0.75 = 0.5.
                smoothSpeed = speed + (smoothSpeed - speed) * 0.75F;

                speedBar.draw(GameState.graphics);

                // The readout is smoothSpeed times 60 as an int, so 0.5 shows as 30.
                LapTimeHud.drawSpeedAndGear((int) (smoothSpeed * 60.0F), World.player.getGear());

                // Sector bar: 64 pixels are split evenly among the sectors; for example, 4 sectors
                // give 16 pixels each, with sector i at screenWidth - 70 + i * 16.
                for (int i = 0; i < playback.sectorColors.length; i++) {
                    // A color value other than 0, 1 or 2 keeps whatever color was set before.
                    switch (playback.sectorColors[i]) {
                        case 0:
                            GameState.graphics.setColor(0x888888);
                            break;
                        case 1:
                            GameState.graphics.setColor(0x59B9E6);
                            break;
                        case 2:
                            GameState.graphics.setColor(0xF5050F);
                            break;
                    }
                 switch (GameState.orientation) {
                     case 0:
                         GameState.graphics.fillRect(GameState.screenWidth-70+i*(64/playback.sectorColors.length), 2*TextRenderer.getFontHeight(), 64/playback.sectorColors.length, 4);
                       GameState.graphics.setColor(0x000000);
                       GameState.graphics.drawRect(GameState.screenWidth-70+i*(64/playback.sectorColors.length), 2*TextRenderer.getFontHeight(), 64/playback.sectorColors.length, 4);
                       GameState.graphics.setColor(0xFF0000);
                       // The red marker sits progress() pixels along the same bar.
                       GameState.graphics.fillRect(GameState.screenWidth-70+playback.progress(), 2*TextRenderer.getFontHeight(), 4,4);
                         break;
                         case 1: 
                             // Orientation 1 runs the bar down the screen from y 10, beside the
                             // right edge.
                             GameState.graphics.fillRect(GameState.screenWidth-2*TextRenderer.getFontHeight()-5, 10 + i * (64 / playback.sectorColors.length), 4, 64 / playback.sectorColors.length);
                            GameState.graphics.setColor(0x000000);
                            GameState.graphics.drawRect(GameState.screenWidth-2*TextRenderer.getFontHeight()-5, 10 + i * (64 / playback.sectorColors.length), 4, 64 / playback.sectorColors.length);
                            GameState.graphics.setColor(0xFF0000);
                            GameState.graphics.fillRect(GameState.screenWidth-2*TextRenderer.getFontHeight()-5, 10 + playback.progress(), 4,4);
                         break;
                     case 2: 
                         // Orientation 2 runs the bar up from y 70, so sector 0 is lowest.
                         GameState.graphics.fillRect(2*TextRenderer.getFontHeight(), 70-(i+1)*(64/playback.sectorColors.length), 4, 64/playback.sectorColors.length);
                       GameState.graphics.setColor(0x000000);
                       GameState.graphics.drawRect(2*TextRenderer.getFontHeight(), 70-(i+1)*(64/playback.sectorColors.length), 4, 64/playback.sectorColors.length);
                       GameState.graphics.setColor(0xFF0000);
                       GameState.graphics.fillRect(2*TextRenderer.getFontHeight(), 70-playback.progress(), 4,4);
                         
                         break;
                 }
                }
            }
            
        } else if (phase == 2) {

            // Phase 2 shows the split table until fire moves on to phase 3.
            LapTimeHud.drawSplitTable();

        } else if (phase == 3) {
            // A better or equal three-level sum shows cupWonPage. Otherwise the screen jumps to
            // phase 4 and shows cupLostPage.
            if (GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2]) {
                cupWonPage.paint();
            } else {
                // Because phase turns to 4 while drawing, the next fire press in phase 4 takes the
                // replay branch.
                phase = 4;
                cupLostPage.paint();
            }
        } else if (phase == 4) {
            // Phase 4 shows unlockPage only for a better or equal sum, so this is reached only
            // when unlockPage was built.
            if (GameState.splitTimes[GameState.trackIndex] + GameState.splitTimes[GameState.trackIndex - 1] + GameState.splitTimes[GameState.trackIndex - 2] <= GameState.goalTimes[GameState.trackIndex] + GameState.goalTimes[GameState.trackIndex - 1] + GameState.goalTimes[GameState.trackIndex - 2]) {

                unlockPage.paint();
            } else {
                cupLostPage.paint();
            }
        } else {                        
            // Replay icon blink: the timer is reset to 500 once below -500, so the icon is hidden
            // about 500 ms and then shown about 500 ms.
            if (hintTimer < 0) {
                TextRenderer.setFont(1);
                
                 switch (GameState.orientation) {
                 case 0:
                 
                     GameState.graphics.drawImage(replayIcon,GameState.screenWidth-replayIcon.getWidth()-10,10,0);
                     break;
                 case 1: 
                // Rotated drawing swaps the icon's width and height in the placement.
                GameState.graphics.drawRegion(replayIcon,0,0,replayIcon.getWidth(),replayIcon.getHeight(),Sprite.TRANS_ROT90,
                              GameState.screenWidth-replayIcon.getHeight()-10,10,0);
                break;
                 
                 case 2:
                  GameState.graphics.drawRegion(replayIcon,0,0,replayIcon.getWidth(),replayIcon.getHeight(),Sprite.TRANS_ROT270,
                              10,
                              10,0);
                  break;
                  } 
            }
            
            if (hintTimer < -500) {
                hintTimer = 500;
            }
            hintTimer -= frameDelta;
        }

        if (!beforeFirstFrame) {
            
            // The countdown clock stops while frozen.
            if (!frozen) {
                countdownMs -= frameDelta;
            }
            
            // Stages: above 3000 shows image 3, above 2000 image 2, above 1000 image 1, and above
            // 0 the go image; at or below 0 nothing is drawn.
            if (countdownMs <= 4000) {
                
                if (countdownMs > 3000) {   
                    
                     // The stage sound plays once, and only with music on; if music is off, the
                     // flag stays unset so the sound can still play later in that stage.
                     if (!countdownPlayed[0]) {      
                        if(GameState.musicOn) {         
                        countdownPlayed[0] = true;
                        GameState.sound.playSound(2);
                        }             
                    }
                    switch (GameState.orientation) {
                 case 0:
                 
                          GameState.graphics.drawImage(       
                        countdownImages[3],
                        (GameState.screenWidth >> 1)       
                        - (countdownImages[3].getWidth() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[3].getHeight() >> 1),
                        0);
                          break;
                 case 1: 
                // Rotated placement uses the image height for x and the width for y, keeping the
                // turned image centred.
                GameState.graphics.drawRegion(countdownImages[3],0,0,countdownImages[3].getWidth(),countdownImages[3].getHeight(),Sprite.TRANS_ROT90,
                              (GameState.screenWidth >> 1)
                        - (countdownImages[3].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[3].getWidth() >> 1),0);
                break;
                 
                 case 2:
                  GameState.graphics.drawRegion(countdownImages[3],0,0,countdownImages[3].getWidth(),countdownImages[3].getHeight(),Sprite.TRANS_ROT270,
                              (GameState.screenWidth >> 1)
                        - (countdownImages[3].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[3].getWidth() >> 1),0);
                  break;
                  } 
                    
                } else if (countdownMs > 2000) {
                    if (!countdownPlayed[1]) {               
                        if(GameState.musicOn) {         
                        countdownPlayed[1] = true;
                        GameState.sound.playSound(1);
                        }             
                    }
                    switch (GameState.orientation) {
                 case 0:
                 
                     GameState.graphics.drawImage(       // DRAW COUNTDOWN 2     
                        countdownImages[2],
                        (GameState.screenWidth >> 1)        
                        - (countdownImages[2].getWidth() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[2].getHeight() >> 1),0);
              
                     break;
                 case 1: 
                GameState.graphics.drawRegion(countdownImages[2],0,0,countdownImages[2].getWidth(),countdownImages[2].getHeight(),Sprite.TRANS_ROT90,
                             (GameState.screenWidth >> 1)
                        - (countdownImages[2].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[2].getWidth() >> 1),0);
                break;
                 
                 case 2:
                  GameState.graphics.drawRegion(countdownImages[2],0,0,countdownImages[2].getWidth(),countdownImages[2].getHeight(),Sprite.TRANS_ROT270,
                                (GameState.screenWidth >> 1)
                        - (countdownImages[2].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[2].getWidth() >> 1),0);
                  break;
                  } 
                } else if (countdownMs > 1000) {
                    if (!countdownPlayed[2]) {              
                        if(GameState.musicOn) {         
                        countdownPlayed[2] = true;
                        GameState.sound.playSound(0);
                        }             
                    }
                    switch (GameState.orientation) {
                 case 0:
                     
            GameState.graphics.drawImage(       // DRAW COUNTDOWN 1 
                        countdownImages[1],
                        (GameState.screenWidth >> 1)        
                        - (countdownImages[1].getWidth() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[1].getHeight() >> 1),0);
                       break;
                       
                 case 1: 
                GameState.graphics.drawRegion(countdownImages[1],0,0,countdownImages[1].getWidth(),countdownImages[1].getHeight(),Sprite.TRANS_ROT90,
                            (GameState.screenWidth >> 1)
                        - (countdownImages[1].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[1].getWidth() >> 1),0);
                break;
                 
                 case 2:
                  GameState.graphics.drawRegion(countdownImages[1],0,0,countdownImages[1].getWidth(),countdownImages[1].getHeight(),Sprite.TRANS_ROT270,
                            (GameState.screenWidth >> 1)
                        - (countdownImages[1].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[1].getWidth() >> 1),0);
                  break;
                  } 
                } else if (countdownMs > 0) {
                    if (!countdownPlayed[3]) {                 
                        if(GameState.musicOn) {         
                        countdownPlayed[3] = true;
                        GameState.sound.playSound(12);
                        }             
                    }
                    switch (GameState.orientation) {
                 case 0:
                     
                     GameState.graphics.drawImage(       // DRAW COUNTDOWN GO 
                        countdownImages[0],
                        (GameState.screenWidth >> 1)         
                        - (countdownImages[0].getWidth() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[0].getHeight() >> 1),0);
                            break;
                 case 1: 
                GameState.graphics.drawRegion(countdownImages[0],0,0,countdownImages[0].getWidth(),countdownImages[0].getHeight(),Sprite.TRANS_ROT90,
                             (GameState.screenWidth >> 1)
                        - (countdownImages[0].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[0].getWidth() >> 1),0);
                break;
                
                case 2:
                  GameState.graphics.drawRegion(countdownImages[0],0,0,countdownImages[0].getWidth(),countdownImages[0].getHeight(),Sprite.TRANS_ROT270,
                              (GameState.screenWidth >> 1)
                        - (countdownImages[0].getHeight() >> 1),
                        (GameState.screenHeight >> 1)
                        - (countdownImages[0].getWidth() >> 1),0);
                  break;
                  } 
                }
            }
        }
       // The wrong-way icon blinks only while racing, on the same shared timer reset to 400 once
       // below -400.
       if (!World.player.rightWay && !playback.lapComplete) {

        hintTimer -= frameDelta;
        
            if (hintTimer < 0) {
                
                 switch (GameState.orientation) {
                 case 0:
                  GameState.graphics.drawImage(wrongWayIcon,(GameState.screenWidth>>1) -(wrongWayIcon.getWidth()>>1),0,0);
                 break;
                 case 1: 
                GameState.graphics.drawRegion(wrongWayIcon,0,0,wrongWayIcon.getWidth(),wrongWayIcon.getHeight(),Sprite.TRANS_ROT90,
                            GameState.screenWidth-wrongWayIcon.getHeight(),
                        (GameState.screenHeight >> 1)
                        - (wrongWayIcon.getWidth() >> 1),0);
                break;
                 
                 case 2:
                  GameState.graphics.drawRegion(wrongWayIcon,0,0,wrongWayIcon.getWidth(),wrongWayIcon.getHeight(),Sprite.TRANS_ROT270,
                                0,
                        (GameState.screenHeight >> 1)
                        - (wrongWayIcon.getWidth() >> 1),0);
                  break;
                  } 
                  
            }
            if (hintTimer < -400) 
            {
                hintTimer = 400;
            }
            
        }
       
        // The play soft key is shown after the finish, and the pause soft key on every frame.
        if (playback.lapComplete || beforeFirstFrame) 
        {
            IconDrawer.drawSoftKey(playIcon,(short)1);
           
        }
        IconDrawer.drawSoftKey(pauseIcon,(short)0);
        
        if(playback.lapComplete && phase == 0) {
      
                    hintTimer -= frameDelta;
                    // The new-best text blinks when raceTime beats the stored best, or there is
                    // none, and is within the goal time; for example, best 0, goal 60000 and race
                    // 58000 show it.
                    if(hintTimer < 0 && (GameState.bestTimes[GameState.trackIndex] == 0L ||
                          GameState.bestTimes[GameState.trackIndex] > raceTime) && GameState.goalTimes[GameState.trackIndex] >= raceTime) 
                    {
                        TextRenderer.setFont(1); 
                        switch (GameState.orientation) {
                    case 0:
                        TextRenderer.drawString(GameState.texts.getText(54),0,0);
                        break;
                     case 1:
                        TextRenderer.drawStringRotated90(GameState.texts.getText(54),GameState.screenWidth-10,0);
                        break;
                     case 2:
                        TextRenderer.drawStringRotated270(GameState.texts.getText(54),0,GameState.screenHeight-10);
                        break;
                      }
                    }                                       
                        
                    if(hintTimer < -500)
                    {
                        hintTimer = 500;
                    }                   
        } 
        
        if (!playback.lapComplete && World.player.rightWay) {
            // Markers come from the engine at the car's x and z, and are drawn only while racing
            // in the right direction.
            Image marker = RaceEngine.markerAt(playerPos.x, playerPos.z);
                
            if (marker != null) {
                switch (GameState.orientation) {
                    case 0:
                        GameState.graphics.drawImage(marker, (GameState.screenWidth >> 1) - (marker.getWidth() >> 1), ImageLoader.scaledY(20), 0);
                        break;
                    case 1:
                        GameState.graphics.drawRegion( marker, 0, 0, marker.getWidth(), marker.getHeight(), Sprite.TRANS_ROT90, GameState.screenWidth - marker.getHeight() - ImageLoader.scaledX(20), (GameState.screenHeight >> 1) - (marker.getWidth() >> 1), 0);
                        break;
                    case 2:
                        GameState.graphics.drawRegion( marker, 0, 0, marker.getWidth(), marker.getHeight(), Sprite.TRANS_ROT270, ImageLoader.scaledX(20), (GameState.screenHeight >> 1) - (marker.getWidth() >> 1), 0);
                        break;
                    }
                }
            }      
        
        
        if (menuOpen) {
            try {
                // The backdrop goes through the 3D context, so it is bound, flushed and released
                // here on its own.
                GameState.graphics3D.bind(GameState.graphics);
                menuBackdrop.render(GameState.graphics3D, GameState.effect);
                GameState.graphics3D.flush();
                GameState.graphics3D.release(GameState.graphics);

            } catch (Exception e) {
            }

            // White strips at two screen edges are filled according to the orientation, before the
            // menu call.
            GameState.graphics.setColor(0xFFFFFF);
            switch (GameState.orientation) {
                case 0:
                    GameState.graphics.fillRect(0, GameState.screenHeight - 24, GameState.screenWidth, 24);
                    GameState.graphics.fillRect(0, 0, GameState.screenWidth, GameState.headerHeight + 10);
                    break;
                case 1:
                    GameState.graphics.fillRect(GameState.screenWidth-GameState.headerHeight-10, 0, GameState.headerHeight + 10, GameState.screenHeight);
                    GameState.graphics.fillRect(0, 0, 24, GameState.screenHeight);
                    break;
                case 2:
                    GameState.graphics.fillRect(0, 0, GameState.headerHeight + 10, GameState.screenHeight);
                    GameState.graphics.fillRect(GameState.screenWidth - 24, 0, 24, GameState.screenHeight);
                    break;
            }
            // Called after the backdrop and strips, so it comes last in the frame's drawing.
            menu.advance();
        }
    }
    
   /**
    * Interrupts the race: it shows the resume prompt and keeps the menu open and the race clock frozen.
    */
   public final void pause() {
      // All three flags are set together: frame then draws only the prompt, and the menu and
      // frozen clock remain once the prompt is dismissed.
      interrupted = true;
        frozen = true;
        menuOpen = true;
      }
      
   public final void resume() {
        
    }
}
