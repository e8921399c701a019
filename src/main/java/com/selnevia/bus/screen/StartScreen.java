/*
 * Shows the title screen with a heading and buttons to play, view instructions and open the score
 * board. onTouchEvent forwards ACTION_DOWN events to the three buttons. onDrawFrame then reads and
 * clears their isTouched flags before drawing, setting playClicked or instructionClicked or
 * opening the score board through the activity. The constructor builds and loads every texture,
 * loadTexture reloads them with a given GL context, and destroy frees them.
 */
package com.selnevia.bus.screen;

import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.BridgeTheWallActivity;
import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.ScreenText;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class StartScreen implements GameScreen {

    private GameSurfaceRenderer renderer;

    private ScreenText heading;
    private ScreenText playButton;
    private ScreenText instructionButton;
    private ScreenText highScoreButton;

    /**
     * Set by onDrawFrame and never cleared in this class; public so the code holding this screen
     * can read them.
     */
    public boolean playClicked = false;
    public boolean instructionClicked = false;

    public StartScreen(GameSurfaceRenderer renderer, GL10 gl, boolean isPlayAgain) {
        this.renderer = renderer;

        // German and Dutch device languages get a heading size of 60 instead of 72; every other
        // language uses 72.
        String deviceLang = Locale.getDefault().getLanguage();
        if (deviceLang.equals("de") || deviceLang.equals("nl")) {
            heading = new ScreenText(new PointF(50f, 80f), 700f, renderer.context.getString(R.string.app_name), 60, Layout.Alignment.ALIGN_CENTER);
        } else {
            heading = new ScreenText(new PointF(50f, 80f), 700f, renderer.context.getString(R.string.app_name), 72, Layout.Alignment.ALIGN_CENTER);
        }
        heading.loadTexture(gl, renderer.context);

        String buttonLabel = renderer.context.getString(R.string.play_button);
        // isPlayAgain only changes the label; the button sets playClicked either way.
        if (isPlayAgain)
            buttonLabel = renderer.context.getString(R.string.play_again_button);

        playButton = new ScreenText(new PointF(225f, 210f), 350f, buttonLabel, 40, Layout.Alignment.ALIGN_CENTER);
        playButton.loadTexture(gl, renderer.context);

        instructionButton = new ScreenText(new PointF(225f, 270f), 350f, renderer.context.getString(R.string.instruction_button), 40, Layout.Alignment.ALIGN_CENTER);
        instructionButton.loadTexture(gl, renderer.context);

        highScoreButton = new ScreenText(new PointF(225f, 330f), 350f, renderer.context.getString(R.string.highscore_button), 40, Layout.Alignment.ALIGN_CENTER);
        highScoreButton.loadTexture(gl, renderer.context);
    }

    public void loadTexture(GL10 gl) {
        heading.loadTexture(gl, renderer.context);
        playButton.loadTexture(gl, renderer.context);
        instructionButton.loadTexture(gl, renderer.context);
        highScoreButton.loadTexture(gl, renderer.context);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The else-if chain handles one button per frame, so a second set flag waits for a later
        // frame. Each branch clears its flag so the action fires once per touch.
        if (playButton.isTouched) {
            playClicked = true;
            playButton.isTouched = false;
            renderer.playButtonSound();
        } else if (instructionButton.isTouched) {
            instructionClicked = true;
            instructionButton.isTouched = false;
            renderer.playButtonSound();
        } else if (highScoreButton.isTouched) {
            highScoreButton.isTouched = false;
            renderer.playButtonSound();
            ((BridgeTheWallActivity) renderer.context).showScoreBoard();
        }

        heading.draw(gl);
        playButton.draw(gl);
        instructionButton.draw(gl);
        highScoreButton.draw(gl);
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN reaches the buttons; moves and releases are not forwarded.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            playButton.onTouchEvent(e);
            instructionButton.onTouchEvent(e);
            highScoreButton.onTouchEvent(e);
        }
    }

    /**
     * Frees the textures of all four components; they must not be drawn afterwards unless
     * loadTexture runs again.
     */
    public void destroy(GL10 gl) {
        heading.destroy(gl);
        playButton.destroy(gl);
        instructionButton.destroy(gl);
        highScoreButton.destroy(gl);
    }
}
