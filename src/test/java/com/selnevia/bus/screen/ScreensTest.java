/*
 * Plays through the screens on the host with Device. The tests cover the menu taps, the rules for
 * walls, jumps and pausing, the paused screen's buttons, the stored best distance, the sound
 * toggle and ScreenText's hit test. Taps use 800x480 game coordinates directly. Screens act on
 * touches when they are drawn, so most checks need a frame after the tap. PlayScreen's
 * package-private constants and fields let the tests time a jump against the walls.
 */
package com.selnevia.bus.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.SoundPool;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.ScreenText;
import com.selnevia.bus.component.screenComponent.TexturedRect;
import com.selnevia.bus.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The screens' jobs and the game's rules, from a launch on the host, on an 800x480 surface where
 * surface pixels are the game's own coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Device device;

	@Before
	public void launch() {
		device = new Device();
		device.surface(800, 480);
		device.frames(1);
	}

	/**
	 * The play screen is current two frames after the tap on Play.
	 */
	private PlayScreen play() {
		device.tap(400, 230);
		device.frames(2);
		assertEquals("play", device.screen());
		return device.playScreen();
	}

	private void framesUntilGameOver() {
		device.framesUntilScoreScreen();
		assertEquals("score", device.screen());
	}

	/** Presses when the first wall is 60 pixels ahead, then drives until the bus is past it. */
	private void jumpFirstWall(PlayScreen game) {
		// From 60 pixels out, the wall reaches the bus after 10 frames and clears it after about
		// 32. The bus's lift after n frames is 16n minus 0.4n(n-1), which stays above the wall's
		// 80 throughout: 124 at frame 10 and about 115 at frame 32.
		while (game.wallX[0] - (PlayScreen.BUS_X + PlayScreen.BUS_WIDTH) > 60)
			device.frames(1);
		device.tap(400, 200);
		// Stops once the wall's right edge is left of the bus's left edge at 120.
		while (game.wallX[0] + PlayScreen.WALL_WIDTH >= PlayScreen.BUS_X)
			device.frames(1);
	}

	/**
	 * Back opens the dialog and cancel closes it. The game is left paused, and two frames bring up
	 * the paused screen.
	 */
	private void pause() {
		device.back();
		device.dialog("cancel");
		device.frames(2);
		assertEquals("paused", device.screen());
	}

	@Test
	public void instructionsAndBack() {
		device.tap(400, 290);
		device.frames(1);
		// The instruction screen is built on the next frame; a touch before that is dropped.
		device.tap(400, 380);
		device.frames(1);
		assertEquals("instruction", device.screen());
		device.tap(400, 380);
		device.frames(1);
		assertEquals("start", device.screen());
	}

	@Test
	public void gameEndsAtAWallWithTheDistanceCovered() {
		PlayScreen game = play();
		framesUntilGameOver();
		assertTrue(game.isGameOver);
		assertTrue(game.distanceCovered > 0);
		// The score screen holds the same distance as the game itself.
		assertEquals(game.distanceCovered, Device.field(device.renderer.scoreScreen, "newScore"));
	}

	@Test
	public void timedPressCarriesTheBusOverAWall() {
		PlayScreen game = play();
		jumpFirstWall(game);
		assertTrue(game.running);
		assertFalse(game.isGameOver);
	}

	@Test
	public void pressInMidAirDoesNothing() {
		PlayScreen game = play();
		// Three frames after the jump the bus is off the road, so the second press leaves
		// busSpeedY unchanged.
		device.tap(400, 200);
		device.frames(3);
		Object speed = Device.field(game, "busSpeedY");
		device.tap(400, 200);
		assertEquals(speed, Device.field(game, "busSpeedY"));
	}

	@Test
	public void worldStandsWhilePausedOrOver() {
		PlayScreen game = play();
		device.frames(5);
		// While paused the game is drawn without stepping, so the first wall and the distance stay
		// where they were.
		pause();
		float wall = game.wallX[0];
		int distance = game.distanceCovered;
		device.frames(5);
		assertEquals(wall, game.wallX[0], 0f);
		assertEquals(distance, game.distanceCovered);

		// 400, 230 is Resume, after which the run goes on to the wall. Once the game is over, the
		// world stands still again.
		device.tap(400, 230);
		framesUntilGameOver();
		wall = game.wallX[0];
		device.frames(5);
		assertEquals(wall, game.wallX[0], 0f);
	}

	@Test
	public void resetStartsANewGame() {
		PlayScreen game = play();
		device.tap(400, 200);
		device.frames(5);
		// Setting both paused and game over shows that reset clears each of them and puts back the
		// bus and the first wall.
		game.pauseGame();
		game.isGameOver = true;
		game.reset(device.gl);
		assertEquals(0, game.distanceCovered);
		assertFalse(game.isGameOver);
		assertFalse(game.isGamePaused);
		assertEquals(PlayScreen.GROUND_Y - PlayScreen.BUS_HEIGHT, game.bus.y, 0f);
		assertEquals(PlayScreen.FIRST_WALL_X, game.wallX[0], 0f);
	}

	@Test
	public void pausedScreenButtons() {
		PlayScreen game = play();
		device.frames(10);
		pause();
		int distance = game.distanceCovered;
		// Resume keeps the distance covered, Restart at 400, 290 zeroes it, and Main menu at 400,
		// 350 returns to start.
		device.tap(400, 230);
		device.frames(2);
		assertEquals("play", device.screen());
		assertTrue(game.distanceCovered >= distance);
		assertFalse(game.isGamePaused);

		pause();
		device.tap(400, 290);
		device.frames(1);
		assertEquals("play", device.screen());
		assertEquals(0, game.distanceCovered);

		device.frames(10);
		pause();
		device.tap(400, 350);
		device.frames(2);
		assertEquals("start", device.screen());
		Object playButton = Device.field(Device.field(device.renderer, "startScreen"), "playButton");
		// After a game, the start screen's Play button shows the play-again text.
		assertEquals(device.activity.getString(R.string.play_again_button), Device.field(playButton, "text"));
		play();
		device.frames(1);
		assertEquals(0, game.distanceCovered);
		assertTrue(game.running);
	}

	@Test
	public void bestDistanceIsStoredWhenBeaten() {
		// Jumping the first wall makes this run longer than the next one, which hits that wall.
		// The shorter run leaves the stored best unchanged.
		jumpFirstWall(play());
		framesUntilGameOver();
		int best = device.playScreen().distanceCovered;
		device.tap(600, 380);
		device.frames(2);
		assertEquals(best, device.bestDistance());

		play();
		framesUntilGameOver();
		assertEquals(best, Device.field(device.renderer.scoreScreen, "bestScore"));
		device.tap(600, 215);
		device.frames(1);
		assertEquals(best, device.bestDistance());
	}

	@Test
	public void soundButtonTurnsClicksOffAndOn() {
		ShadowSoundPool sounds = shadowOf((SoundPool) Device.field(device.renderer, "soundPool"));
		// 30, 25 lies in the toggle's box, 10 to 70 by 10 to 46, and the toggle flips without a
		// frame. While off, the Instructions tap plays no click.
		device.tap(30, 25);
		assertFalse(device.renderer.soundButton.isOn);
		sounds.clearPlayed();
		device.tap(400, 290);
		device.frames(2);
		assertFalse(sounds.wasResourcePlayed(R.raw.button_sound));

		// A tap outside the toggle leaves it off.
		device.tap(400, 450);
		assertFalse(device.renderer.soundButton.isOn);
		device.tap(30, 25);
		assertTrue(device.renderer.soundButton.isOn);
		sounds.clearPlayed();
		device.tap(400, 380);
		device.frames(1);
		assertTrue(sounds.wasResourcePlayed(R.raw.button_sound));
	}

	@Test
	public void screenTextHitTestAtAndBeyondItsEdges() {
		ScreenText text = new ScreenText(new PointF(100f, 100f), 200f, "Hit", 40, Layout.Alignment.ALIGN_CENTER);
		text.loadTexture(device.gl, device.activity);
		// The box spans x 100 to 300 and reaches down from y 100 by the laid-out text height.
		// Edges count as inside, so points on them hit and points 0.1 beyond miss.
		float bottom = 100f + ((TexturedRect) Device.field(text, "rect")).height;
		float[][] inside = { { 100f, 100f }, { 300f, bottom }, { 200f, (100f + bottom) / 2 } };
		float[][] outside = { { 99.9f, 110f }, { 300.1f, 110f }, { 200f, 99.9f }, { 200f, bottom + 0.1f } };
		for (float[] point : inside)
			assertTrue(touches(text, point));
		for (float[] point : outside)
			assertFalse(touches(text, point));
	}

	private static boolean touches(ScreenText text, float[] point) {
		// Cleared first, since ScreenText only ever sets isTouched.
		text.isTouched = false;
		text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		return text.isTouched;
	}
}
