package com.selnevia.bus.screen;

import android.graphics.PointF;
import android.text.Layout;
import android.view.MotionEvent;

import com.selnevia.bus.GameSurfaceRenderer;
import com.selnevia.bus.R;
import com.selnevia.bus.component.screenComponent.ScreenText;
import com.selnevia.bus.component.screenComponent.TexturedRect;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game: a bus drives along a road while walls come toward it, and a press makes it jump. The
 * caller starts it by setting running, and reads isGameOver and isGamePaused after each frame.
 */
public class PlayScreen implements GameScreen {

    // The renderer caps frames at 50 a second, so the world moves by a fixed step each frame.
    private static final float SPEED = 6f;
    private static final float JUMP_SPEED = 16f;
    private static final float GRAVITY = 0.8f;

    // The top of the road, with y from the top of the 800x480 space.
    static final float GROUND_Y = 400f;
    static final float BUS_X = 120f;
    static final float BUS_WIDTH = 100f;
    static final float BUS_HEIGHT = 60f;
    static final float WALL_WIDTH = 30f;
    private static final float WALL_HEIGHT = 80f;

    // The first wall starts at the right edge. A jump covers 240 pixels, so the smallest gap leaves
    // room to land and jump again before the next wall.
    static final float FIRST_WALL_X = 800f;
    private static final float MIN_WALL_GAP = 350f;
    private static final float MAX_WALL_GAP = 600f;
    private static final int WALL_COUNT = 3;

    private static final float PIXELS_PER_METRE = 20f;

    private GameSurfaceRenderer renderer;
    private Random random = new Random();

    private TexturedRect background;
    final TexturedRect bus;
    // One wall image is drawn at each wall's place.
    private TexturedRect wall;
    final float[] wallX = new float[WALL_COUNT];
    private ScreenText distanceText;

    private float busSpeedY;
    private float travelled;
    private int shownDistance;

    public boolean running = false;
    public boolean isGameOver = false;
    public boolean isGamePaused = false;
    public int distanceCovered = 0;

    public PlayScreen(GameSurfaceRenderer renderer, GL10 gl) {
        this.renderer = renderer;

        background = new TexturedRect(0f, 0f, GameSurfaceRenderer.VIRTUAL_WIDTH, GameSurfaceRenderer.VIRTUAL_HEIGHT);
        bus = new TexturedRect(BUS_X, GROUND_Y - BUS_HEIGHT, BUS_WIDTH, BUS_HEIGHT);
        wall = new TexturedRect(FIRST_WALL_X, GROUND_Y - WALL_HEIGHT, WALL_WIDTH, WALL_HEIGHT);
        loadTexture(gl);
        reset(gl);
    }

    public void loadTexture(GL10 gl) {
        background.loadTexture(gl, renderer.context, R.drawable.play_background);
        bus.loadTexture(gl, renderer.context, R.drawable.bus);
        wall.loadTexture(gl, renderer.context, R.drawable.wall);
        if (distanceText != null)
            distanceText.loadTexture(gl, renderer.context);
    }

    /**
     * A new game: the bus on the road, the walls back at their start, nothing covered. running is
     * left to the caller.
     */
    public void reset(GL10 gl) {
        bus.y = GROUND_Y - BUS_HEIGHT;
        busSpeedY = 0f;
        wallX[0] = FIRST_WALL_X;
        for (int i = 1; i < WALL_COUNT; i++)
            wallX[i] = wallX[i - 1] + nextWallGap();
        travelled = 0f;
        distanceCovered = 0;
        isGamePaused = false;
        isGameOver = false;
        showDistance(gl);
    }

    private float nextWallGap() {
        return MIN_WALL_GAP + random.nextFloat() * (MAX_WALL_GAP - MIN_WALL_GAP);
    }

    private boolean isOnRoad() {
        return bus.y == GROUND_Y - BUS_HEIGHT;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Not running, the game is drawn as it stands, behind the menus.
        if (running)
            step();
        if (distanceCovered != shownDistance)
            showDistance(gl);

        background.draw(gl);
        for (float x : wallX) {
            wall.x = x;
            wall.draw(gl);
        }
        bus.draw(gl);
        distanceText.draw(gl);
    }

    private void step() {
        travelled += SPEED;
        distanceCovered = (int) (travelled / PIXELS_PER_METRE);

        float farthest = 0f;
        for (float x : wallX)
            farthest = Math.max(farthest, x);
        for (int i = 0; i < WALL_COUNT; i++) {
            wallX[i] -= SPEED;
            // A wall that has left the screen comes again behind the farthest one.
            if (wallX[i] + WALL_WIDTH < 0) {
                wallX[i] = farthest + nextWallGap();
                farthest = wallX[i];
            }
        }

        // A press lifts the bus off the road; gravity brings it back down.
        if (!isOnRoad() || busSpeedY < 0) {
            bus.y = Math.min(bus.y + busSpeedY, GROUND_Y - BUS_HEIGHT);
            busSpeedY = isOnRoad() ? 0f : busSpeedY + GRAVITY;
        }

        for (float x : wallX) {
            wall.x = x;
            if (bus.overlaps(wall)) {
                isGameOver = true;
                running = false;
            }
        }
    }

    private void showDistance(GL10 gl) {
        if (distanceText != null)
            distanceText.destroy(gl);
        shownDistance = distanceCovered;
        distanceText = new ScreenText(new PointF(520f, 10f), 260f, "" + distanceCovered + " m", 40, Layout.Alignment.ALIGN_OPPOSITE);
        distanceText.loadTexture(gl, renderer.context);
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        // A press jumps only from the road; the next frame lifts the bus.
        if (running && e.getAction() == MotionEvent.ACTION_DOWN && isOnRoad())
            busSpeedY = -JUMP_SPEED;
    }

    public void pauseGame() {
        isGamePaused = true;
        running = false;
    }

    public void destroy(GL10 gl) {
        background.destroy(gl);
        bus.destroy(gl);
        wall.destroy(gl);
        distanceText.destroy(gl);
    }
}
