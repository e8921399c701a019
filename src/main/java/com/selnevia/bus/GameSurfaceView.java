package com.selnevia.bus;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The game view of layout main: it draws through the GameSurfaceRenderer and hands it every touch.
 */
public class GameSurfaceView extends GLSurfaceView {

	private GameSurfaceRenderer renderer;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.renderer = new GameSurfaceRenderer(context);
		setRenderer(this.renderer);
	}

	public GameSurfaceRenderer getRenderer() {
		return this.renderer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The renderer maps the event to the 800x480 space in place.
		this.renderer.onTouchEvent(event);
		return true;
	}

	/**
	 * The renderer finishes the activity on its next frame, on the GL thread that owns its
	 * textures.
	 */
	public void destroy() {
		this.renderer.isCloseRequested = true;
	}
}
