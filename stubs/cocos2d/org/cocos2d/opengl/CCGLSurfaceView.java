package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCGLSurfaceView, the view the game runs in, which is not served
 * here: a plain view that draws nothing. While it is in its window CCDirector runs frames, and a
 * touch on it goes to the running scene's touch-enabled layers and menus, in the scene's order,
 * until one takes it.
 */
public class CCGLSurfaceView extends View {

    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CCDirector.sharedDirector().startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        CCDirector.sharedDirector().stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CCDirector.sharedDirector().getRunningScene() != null) {
            deliver(CCDirector.sharedDirector().getRunningScene(), event);
        }
        return true;
    }

    private static boolean deliver(CCNode node, MotionEvent event) {
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            CCLayer layer = (CCLayer) node;
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_DOWN && layer.ccTouchesBegan(event))
                    || (action == MotionEvent.ACTION_UP && layer.ccTouchesEnded(event))) {
                return true;
            }
        }
        for (CCNode child : node.getChildren().toArray(new CCNode[0])) {
            if (deliver(child, event)) {
                return true;
            }
        }
        return false;
    }
}
