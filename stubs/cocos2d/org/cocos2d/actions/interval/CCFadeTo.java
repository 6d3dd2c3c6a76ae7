package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * Stand-in for cocos2d-android's CCFadeTo, which is not served here: changes a sprite's opacity
 * evenly to the given one over the duration.
 */
public class CCFadeTo extends CCAction {
    private final int toOpacity;
    private int fromOpacity;

    private CCFadeTo(float duration, int opacity) {
        super(duration);
        toOpacity = opacity;
    }

    public static CCFadeTo action(float duration, int opacity) {
        return new CCFadeTo(duration, opacity);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        fromOpacity = ((CCSprite) target).getOpacity();
    }

    @Override
    protected void update(float t) {
        ((CCSprite) target).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
