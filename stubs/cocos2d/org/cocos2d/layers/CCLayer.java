package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCLayer, which is not served here: a node that, when touch
 * enabled, receives the touches of the game's view while its scene runs.
 */
public class CCLayer extends CCNode {
    private boolean isTouchEnabled;

    public boolean isTouchEnabled() {
        return isTouchEnabled;
    }

    public void setIsTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
