package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;

/**
 * Stand-in for cocos2d-android's CCDirector, which is not served here: it holds the running scene
 * and the view the game is attached to, and while that view is in its window it runs a frame at
 * each animation interval from a Handler on the main looper, advancing the running scene's
 * schedules and actions by the seconds passed. A replaced scene takes over at the next frame.
 * Nothing is drawn.
 */
public class CCDirector {
    private static CCDirector sharedDirector;

    private View view;
    private CCScene runningScene;
    private CCScene nextScene;
    private double animationInterval = 1.0 / 60;
    private Handler handler;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            if (nextScene != null) {
                runningScene = nextScene;
                nextScene = null;
            }
            handler.postDelayed(this, (long) (animationInterval * 1000));
            if (runningScene != null) {
                ((CCNode) runningScene).tick(dt);
            }
        }
    };

    public static CCDirector sharedDirector() {
        if (sharedDirector == null) {
            sharedDirector = new CCDirector();
        }
        return sharedDirector;
    }

    public void attachInView(View view) {
        this.view = view;
    }

    public Activity getActivity() {
        return (Activity) view.getContext();
    }

    public void setAnimationInterval(double interval) {
        animationInterval = interval;
    }

    public void runWithScene(CCScene scene) {
        runningScene = scene;
        nextScene = null;
    }

    public void replaceScene(CCScene scene) {
        nextScene = scene;
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** From the view's coordinates (y down) to the scene's (y up). */
    public CGPoint convertToGL(CGPoint point) {
        return CGPoint.ccp(point.x, view.getHeight() - point.y);
    }

    /** Starts the frames; the attached view calls it when it enters its window. */
    public void startAnimation() {
        stopAnimation();
        handler = new Handler(Looper.getMainLooper());
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, (long) (animationInterval * 1000));
    }

    /** Ends the game: no more frames, no running scene, no view. */
    public void end() {
        stopAnimation();
        runningScene = null;
        nextScene = null;
        view = null;
    }

    /** Stops the frames; the attached view calls it when it leaves its window. */
    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
    }
}
