/*
 * Renders the game on the GL thread through a small state machine of full-screen states. Each
 * frame clears the whole surface, limits drawing to a crop that keeps the shape of the 800 by 480
 * virtual area, draws the current state and reads the click flags that its screen objects set from
 * touches to choose the next state. Each screen object is built lazily by its draw helper on the
 * first frame of its state and destroyed with its textures when that state is left. The play
 * screen persists and is drawn under every menu as a backdrop. Touches arrive on the UI thread,
 * are mapped into virtual coordinates and go to the current screen and the shared sound button.
 */
package com.selnevia.bus;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import com.selnevia.bus.component.screenComponent.CommonBackground;
import com.selnevia.bus.component.screenComponent.SoundButton;
import com.selnevia.bus.screen.GameScreen;
import com.selnevia.bus.screen.InstructionScreen;
import com.selnevia.bus.screen.PausedScreen;
import com.selnevia.bus.screen.PlayScreen;
import com.selnevia.bus.screen.ScoreScreen;
import com.selnevia.bus.screen.StartScreen;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = GameSurfaceRenderer.class.getSimpleName();

	private static final int MAX_FPS = 50;

	private static final short START_SCREEN_INDEX = 1;
	private static final short INSTRUCTION_SCREEN_INDEX = 2;
	private static final short PLAY_SCREEN_INDEX = 3;
	private static final short SCORE_SCREEN_INDEX = 4;
	private static final short PAUSED_SCREEN_INDEX = 5;

	/**
	 * About 1.667 (800 / 480); the other constants are compile-time values, so the earlier textual
	 * position causes no problem.
	 */
	public static final float ASPECT_RATIO = (float) GameSurfaceRenderer.VIRTUAL_WIDTH / GameSurfaceRenderer.VIRTUAL_HEIGHT;

	public static final int VIRTUAL_WIDTH = 800;
	public static final int VIRTUAL_HEIGHT = 480;

	/**
	 * Surface pixels per virtual unit, shared statically and recomputed on every surface change.
	 */
	public static float screenScale = 1;

	private long lastFrameTime = 0;
	
	private int screenWidth = VIRTUAL_WIDTH;
	private int screenHeight = VIRTUAL_HEIGHT;

	/**
	 * Together with the crop width and height, the pixel rectangle the virtual area is drawn into.
	 */
	private int screenCropX = 0;
	private int screenCropY = 0;

	private int screenCropWidth = VIRTUAL_WIDTH;
	private int screenCropHeight = VIRTUAL_HEIGHT;

	/**
	 * Written only on the GL thread in onDrawFrame, and read by touch handling on the UI thread.
	 */
	private short currentScreenIndex = START_SCREEN_INDEX;

	public Context context;

	private StartScreen startScreen;
	private InstructionScreen instructionScreen;
	private PlayScreen playScreen;
	private PausedScreen pausedScreen;
	public ScoreScreen scoreScreen;

	public SoundButton soundButton;

	private CommonBackground commonBackground;
	
	private SoundPool soundPool;
	private int buttonSoundID;

	/**
	 * Set from outside the renderer and checked once per frame at the top of onDrawFrame.
	 */
	public boolean isCloseRequested = false;
	
	/**
	 * Starts at construction time, so no interstitial appears during the first 45 seconds.
	 */
	private Long lastTimeOfFullScreenAd;

	public GameSurfaceRenderer(Context context) {
		super();
		this.context = context;
		
		this.lastTimeOfFullScreenAd = new Date().getTime();
		
		// Allows one stream at a time; a new button sound may cut off one still playing.
		this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.buttonSoundID = this.soundPool.load(context,
				R.raw.button_sound, 1);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glFrontFace(GL10.GL_CW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DITHER);
		
		gl.glClearColor(0, 0, 0, 1);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_NICEST);

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// Example 1920x1080: ratio 1.778 is at least 1.667, so scale = 1080/480 = 2.25, crop width
		// = 1800 and crop X = (1920-1800)/2 = 60, which centres the area with side bars. Example
		// 1280x1024: ratio 1.25, so scale = 1280/800 = 1.6, crop height = 768 and crop Y =
		// 1024-768 = 256.
		float aspectRatio = (float) width / height;

		this.screenCropWidth = width;
		this.screenWidth = width;
		this.screenCropHeight = height;
		this.screenHeight= height;
		// Each branch below sets one crop offset, so the other must not keep a value from an
		// earlier surface.
		this.screenCropX = 0;
		this.screenCropY = 0;

		if (aspectRatio >= ASPECT_RATIO) {

			screenScale = height / (float) VIRTUAL_HEIGHT;

			this.screenCropX = (int) ((width - VIRTUAL_WIDTH * screenScale) / 2);
			
			this.screenCropWidth = (int) (VIRTUAL_WIDTH * screenScale);

		} else {
			
			screenScale = width / (float) VIRTUAL_WIDTH;

			this.screenCropHeight = (int) (VIRTUAL_HEIGHT * screenScale);

			this.screenCropY = (int) (height - VIRTUAL_HEIGHT * screenScale);
		}

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glViewport(screenCropX, screenCropY, screenCropWidth, screenCropHeight);
		// The projection maps the crop viewport to virtual units, with y growing upward from the
		// bottom edge.
		GLU.gluOrtho2D(gl, 0.0f, VIRTUAL_WIDTH, 0.0f, VIRTUAL_HEIGHT);

		gl.glScissor(screenCropX, 0, screenCropWidth, screenCropHeight);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// Screens built before this surface change reload their textures here, so they draw again
		// on the new surface.
		if (this.playScreen != null)
			this.playScreen.loadTexture(gl);
		if (this.startScreen != null)
			this.startScreen.loadTexture(gl);
		if (this.instructionScreen != null)
			this.instructionScreen.loadTexture(gl);
		if (this.scoreScreen != null)
			this.scoreScreen.loadTexture(gl);
		if (this.pausedScreen != null)
			this.pausedScreen.loadTexture(gl);
		if (this.commonBackground != null)
			this.commonBackground.loadTexture(gl, this.context,
					R.drawable.menu_background);
		
		// Created here first, so its existence tells onTouchEvent that a surface has been set up.
		if (this.soundButton == null) {
			this.soundButton = new SoundButton();
		}
		this.soundButton.loadTexture(gl, this.context);

		this.lastFrameTime = System.currentTimeMillis();

	}

	public void onSignInFailed() {
		if (this.scoreScreen != null)
			this.scoreScreen.scoreSubmitted("");

	}

	public void onActivityResult() {
		if (this.scoreScreen != null)
			this.scoreScreen.scoreSubmitted("");

	}

	public void onDrawFrame(GL10 gl) {

		if (this.isCloseRequested) {
			// Textures and the sound are released here, on the GL thread that owns them.
			this.destroy(gl);
			((BridgeTheWallActivity) this.context).finish();
		} else {
			// The scissor is widened to clear the whole surface, including the bars outside the
			// crop, and then narrowed again so that only the crop is drawn.
			gl.glScissor(0, 0, screenWidth, screenHeight);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
			gl.glScissor(screenCropX, screenCropY, screenCropWidth, screenCropHeight);
			
			switch (this.currentScreenIndex) {
			case START_SCREEN_INDEX:
				this.drawPlayScreen(gl);
				this.drawCommonBackground(gl);
				this.drawStartScreen(gl);

				// Destroying the start screen drops its playClicked flag along with the object, so
				// the click is handled only once.
				if (this.startScreen.playClicked) {

					this.destroyStartScreen(gl);
					this.destroyCommonBackground(gl);

					// A game ended earlier or abandoned from the pause menu is reset before play
					// resumes; otherwise play simply continues.
					if (this.playScreen.isGameOver) {
						this.playScreen.reset(gl);
						this.playScreen.isGameOver = false;
					}
					this.playScreen.running = true;
					this.currentScreenIndex = PLAY_SCREEN_INDEX;

				} else {

					if (this.startScreen.instructionClicked) {
						this.startScreen.instructionClicked = false;
						this.currentScreenIndex = INSTRUCTION_SCREEN_INDEX;
					}
				}
				break;
			case INSTRUCTION_SCREEN_INDEX:
				this.drawPlayScreen(gl);
				this.drawCommonBackground(gl);
				this.drawInstructionScreen(gl);
				
				
				if (this.instructionScreen.backClicked) {
					this.destroyInstructionScreen(gl);
					this.currentScreenIndex = START_SCREEN_INDEX;
				}
				break;
			case PLAY_SCREEN_INDEX:
				
				this.drawPlayScreen(gl);

				if (this.playScreen.isGameOver) {
					this.currentScreenIndex = SCORE_SCREEN_INDEX;
				}
				// Checked after game over, so if both flags are set on the same frame, the paused
				// state wins.
				if (this.playScreen.isGamePaused) {
					this.currentScreenIndex = PAUSED_SCREEN_INDEX;
				}

				break;
			case SCORE_SCREEN_INDEX:
				this.drawPlayScreen(gl);
				this.drawCommonBackground(gl);
				this.drawScoreScreen(gl);

				if (this.scoreScreen.playAgainClicked) {
					this.destroyScoreScreen(gl);

					this.playScreen.reset(gl);
					this.playScreen.running = true;
					this.playScreen.isGameOver = false;
					this.currentScreenIndex = PLAY_SCREEN_INDEX;
				} else {
					if (this.scoreScreen.mainMenuClicked) {
						this.destroyScoreScreen(gl);
						this.currentScreenIndex = START_SCREEN_INDEX;
					}
				}
				break;

			case PAUSED_SCREEN_INDEX:
				this.drawPlayScreen(gl);
				this.drawCommonBackground(gl);
				this.drawPausedScreen(gl);

				if (this.pausedScreen.resumeClicked) {
					this.pausedScreen.resumeClicked = false;
					this.destroyPausedScreen(gl);
					this.playScreen.isGamePaused = false;
					this.playScreen.running = true;
					this.currentScreenIndex = PLAY_SCREEN_INDEX;
				} else {
					if (this.pausedScreen.restartClicked) {
						this.pausedScreen.restartClicked = false;
						this.destroyPausedScreen(gl);
						this.playScreen.reset(gl);
						this.playScreen.running = true;
						this.currentScreenIndex = PLAY_SCREEN_INDEX;
					} else {
						if (this.pausedScreen.mainMenuClicked) {
							this.pausedScreen.mainMenuClicked = false;
							this.destroyPausedScreen(gl);
							// Marks the game as over, so that the next Play from the start menu
							// resets it and the new start screen is built in its game-over form.
							this.playScreen.isGameOver = true;
							this.currentScreenIndex = START_SCREEN_INDEX;
						}
					}
				}
				break;
			}
			
			this.soundButton.draw(gl);

			long frameElapsedTime = System.currentTimeMillis()
					- this.lastFrameTime;

			// The cap is 1000/50 = 20 ms: a frame that took 8 ms sleeps 12 ms; a frame of 20 ms or
			// more does not sleep.
			if (frameElapsedTime < (1000 / MAX_FPS)) {
				try {
					Thread.sleep((1000 / MAX_FPS) - frameElapsedTime);
				} catch (InterruptedException e) {
					// do nothing, just don't sleep
				}
			}

			this.lastFrameTime = System.currentTimeMillis();
		}

	}

	public void pauseGame() {
		// In any other state the game is already stopped or covered by a menu, so nothing changes.
		if (this.currentScreenIndex == PLAY_SCREEN_INDEX) {
			this.playScreen.pauseGame();

		}
	}

	private void drawPlayScreen(GL10 gl) {
		if (this.playScreen == null) {
			this.playScreen = new PlayScreen(this, gl);
		}
		this.playScreen.onDrawFrame(gl);
	}

	private void drawPausedScreen(GL10 gl) {
		if (this.pausedScreen == null) {
			this.pausedScreen = new PausedScreen(this, gl);
		}
		this.pausedScreen.onDrawFrame(gl);
	}

	private void drawStartScreen(GL10 gl) {
		if (this.startScreen == null) {

			// The start screen is built in one of two forms, depending on whether a game has
			// ended.
			if (this.playScreen != null && this.playScreen.isGameOver) {
				this.startScreen = new StartScreen(this, gl, true);
			} else {
				this.startScreen = new StartScreen(this, gl, false);
			}
		}

		this.startScreen.onDrawFrame(gl);
	}

	private void drawInstructionScreen(GL10 gl) {
		if (this.instructionScreen == null) {
			this.instructionScreen = new InstructionScreen(this, gl);
		}
		this.instructionScreen.onDrawFrame(gl);
	}

	private void drawScoreScreen(GL10 gl) {
		// The score is fixed from distanceCovered when the screen is built, and the ad check runs
		// once for each score screen.
		if (this.scoreScreen == null) {
			this.scoreScreen = new ScoreScreen(this, gl,
					this.playScreen.distanceCovered);
			this.showFullScreenAd();
		}
		this.scoreScreen.onDrawFrame(gl);
	}

	private void drawCommonBackground(GL10 gl) {
		if (this.commonBackground == null) {
			this.commonBackground = new CommonBackground();
			this.commonBackground.loadTexture(gl, this.context,
					R.drawable.menu_background);
		}
		this.commonBackground.draw(gl);
	}

	private void destroyStartScreen(GL10 gl) {
		if (this.startScreen != null) {
			this.startScreen.destroy(gl);
			this.startScreen = null;
		}
	}

	private void destroyPlayScreen(GL10 gl) {

		if (this.playScreen != null) {
			this.playScreen.destroy(gl);
			this.playScreen = null;
		}
	}

	private void destroyPausedScreen(GL10 gl) {
		if (this.pausedScreen != null) {
			this.pausedScreen.destroy(gl);
			this.pausedScreen = null;
		}
	}

	private void destroyInstructionScreen(GL10 gl) {
		if (this.instructionScreen != null) {
			this.instructionScreen.destroy(gl);
			this.instructionScreen = null;
		}
	}

	private void destroyScoreScreen(GL10 gl) {

		if (this.scoreScreen != null) {
			this.scoreScreen.destroy(gl);
			this.scoreScreen = null;
		}
	}

	private void destroyCommonBackground(GL10 gl) {
		if (this.commonBackground != null) {
			this.commonBackground.destroy(gl);
			this.commonBackground = null;
		}
	}

	public void onTouchEvent(MotionEvent motionEvent) {

		// Before the first surface change nothing is drawn yet, so there is nothing to touch.
		if (this.soundButton == null)
			return;

		// Example on the 1920x1080 surface: a touch at x 960 becomes (960 - 60) / 2.25 = 400, the
		// horizontal middle of the 800-wide area. The y value is only divided by the scale, with
		// no crop offset.
		motionEvent.setLocation((motionEvent.getX() - screenCropX)/screenScale, motionEvent.getY()/screenScale);
		
		GameScreen screen = null;
		switch (this.currentScreenIndex) {

		case START_SCREEN_INDEX:
			screen = this.startScreen;
			break;
		case INSTRUCTION_SCREEN_INDEX:
			screen = this.instructionScreen;
			break;
		case PLAY_SCREEN_INDEX:
			screen = this.playScreen;
			break;
		case SCORE_SCREEN_INDEX:
			screen = this.scoreScreen;
			break;
		case PAUSED_SCREEN_INDEX:
			screen = this.pausedScreen;
			break;
		}
		// This runs on the UI thread. The GL thread builds a screen on the frame after it switches
		// to it and drops it as it leaves, so a touch in between finds none; read once, the screen
		// cannot turn null between the check and the call.
		if (screen != null)
			screen.onTouchEvent(motionEvent);
		
		this.soundButton.onTouchEvent(motionEvent);
		// This plays whenever the sound button is touched, without checking isOn.
		if (this.soundButton.isTouched) {
			this.soundButton.isTouched = false;
			soundPool.play(buttonSoundID, 1, 1, 0, 0, 1);
		}
		
	}
	
	public void playButtonSound() {
		// Sounds requested by the screens play only while the sound button is switched on.
		if (this.soundButton.isOn) {
			soundPool.play(buttonSoundID, 1, 1, 0, 0, 1);
		}
	}
	
	/**
	 * Releases every screen that still exists, then the sound button and the SoundPool; no sound
	 * can play after this.
	 */
	private void destroy(GL10 gl) {
		this.destroyStartScreen(gl);
		this.destroyPlayScreen(gl);
		this.destroyPausedScreen(gl);
		this.destroyInstructionScreen(gl);
		this.destroyScoreScreen(gl);
		this.destroyCommonBackground(gl);
		this.soundButton.destroy(gl);
		this.soundPool.unload(this.buttonSoundID);
		this.soundPool.release();
	}
	
	private void showFullScreenAd() {
		Log.d(TAG, "showFullScreenAd");
		Long currentTime = new Date().getTime();
		// At most one interstitial every 45000 ms; a score screen reached sooner shows none and
		// leaves the timestamp unchanged.
		if (currentTime - this.lastTimeOfFullScreenAd > 45000) {
			this.lastTimeOfFullScreenAd = currentTime;
			((BridgeTheWallActivity) this.context).showInterstitial();
		}
	}
	

}
