package com.selnevia.bus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selnevia.bus.BridgeTheWallActivity;
import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.GameSurfaceView;
import com.selnevia.bus.R;
import com.selnevia.bus.screen.PlayScreen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host part of the start, for the Robolectric host: it does what a device does and Robolectric
 * does not. It makes the GL thread's calls on the renderer, with GLStandIn for OpenGL, and feeds
 * touches and keys through the activity as a user gives them.
 */
public class Device {

	private static final String[] SCREENS = { "", "start", "instruction", "play", "score", "paused" };

	public final BridgeTheWallActivity activity;
	public final GameSurfaceView view;
	public final GameSurfaceRenderer renderer;
	public final GL10 gl = new GLStandIn().gl;

	public Device() {
		activity = Robolectric.buildActivity(BridgeTheWallActivity.class).setup().get();
		view = (GameSurfaceView) activity.findViewById(R.id.gameScreen);
		renderer = view.getRenderer();
	}

	/** One line of a moves file. */
	public void move(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "surface":
			surface(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
			break;
		case "tap":
			tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "frames":
			frames(Integer.parseInt(words[1]));
			break;
		case "back":
			back();
			break;
		case "dialog":
			dialog(words[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown move: " + line);
		}
	}

	public void surface(int width, int height) {
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(gl);
			idle();
		}
	}

	/** Frames until the score screen is built, at most 300. */
	public void framesUntilScoreScreen() {
		for (int i = 0; i < 300 && renderer.scoreScreen == null; i++)
			frames(1);
	}

	/** A press and a release at a point of the surface, in its pixels. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	public AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public void dialog(String button) {
		int which = button.equals("more") ? DialogInterface.BUTTON_NEUTRAL
				: button.equals("quit") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
		dialog().getButton(which).performClick();
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the renderer shows, as a user sees it. */
	public String screen() {
		return SCREENS[(Short) field(renderer, "currentScreenIndex")];
	}

	public PlayScreen playScreen() {
		return (PlayScreen) field(renderer, "playScreen");
	}

	/** A private field of the game's, read as a user reads the screen. */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public int bestDistance() {
		return activity.getSharedPreferences(activity.getString(R.string.scorePrefFileName),
				Context.MODE_PRIVATE).getInt("bestScore", 0);
	}
}
