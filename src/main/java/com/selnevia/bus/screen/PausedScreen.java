/*
 * Draws a heading and three stacked buttons, Resume, Restart and Main menu, over the stopped game,
 * and textures them all in the constructor. A press marks every button whose box holds it. The
 * next onDrawFrame turns at most one mark into its public flag and plays the click before drawing.
 * A mark left on another button waits for a later frame.
 */
package com.selnevia.bus.screen;

import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.ScreenText;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shown over a paused game. resumeClicked, restartClicked and mainMenuClicked are only set to true
 * here, for the caller to act on.
 */
public class PausedScreen implements GameScreen {

    private GameSurfaceRenderer renderer;

    private ScreenText heading;
    private ScreenText resumeButton;
    private ScreenText restartButton;
    private ScreenText mainMenuButton;

    public boolean resumeClicked = false;
    public boolean restartClicked = false;
    public boolean mainMenuClicked = false;

    public PausedScreen(GameSurfaceRenderer renderer, GL10 gl) {
        this.renderer = renderer;

        heading = new ScreenText(new PointF(50f, 80f), 700f, renderer.context.getString(R.string.paused_heading), 72, Layout.Alignment.ALIGN_CENTER);
        // The buttons share x 225 to 575 and start 60 apart, at y 210, 270 and 330. They stay
        // apart only while each laid-out line is under 60 high, so a tap at 400, 290 marks Restart
        // alone.
        resumeButton = new ScreenText(new PointF(225f, 210f), 350f, renderer.context.getString(R.string.resume_button), 40, Layout.Alignment.ALIGN_CENTER);
        restartButton = new ScreenText(new PointF(225f, 270f), 350f, renderer.context.getString(R.string.restart_button), 40, Layout.Alignment.ALIGN_CENTER);
        mainMenuButton = new ScreenText(new PointF(225f, 330f), 350f, renderer.context.getString(R.string.main_menu_button), 40, Layout.Alignment.ALIGN_CENTER);
        loadTexture(gl);
    }

    public void loadTexture(GL10 gl) {
        heading.loadTexture(gl, renderer.context);
        resumeButton.loadTexture(gl, renderer.context);
        restartButton.loadTexture(gl, renderer.context);
        mainMenuButton.loadTexture(gl, renderer.context);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only one button is handled per frame. Clearing isTouched makes its action fire once.
        if (resumeButton.isTouched) {
            resumeClicked = true;
            resumeButton.isTouched = false;
            renderer.playButtonSound();
        } else if (restartButton.isTouched) {
            restartClicked = true;
            restartButton.isTouched = false;
            renderer.playButtonSound();
        } else if (mainMenuButton.isTouched) {
            mainMenuClicked = true;
            mainMenuButton.isTouched = false;
            renderer.playButtonSound();
        }

        heading.draw(gl);
        resumeButton.draw(gl);
        restartButton.draw(gl);
        mainMenuButton.draw(gl);
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        // Only presses are forwarded.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Every button is checked, so a press on a shared edge would mark both buttons.
            resumeButton.onTouchEvent(e);
            restartButton.onTouchEvent(e);
            mainMenuButton.onTouchEvent(e);
        }
    }

    /**
     * Frees the four textures made by loadTexture.
     */
    public void destroy(GL10 gl) {
        heading.destroy(gl);
        resumeButton.destroy(gl);
        restartButton.destroy(gl);
        mainMenuButton.destroy(gl);
    }
}
