package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

/**
 * Stand-in for cocos2d-android's CCDelayTime, which is not served here: an action that only lasts.
 */
public class CCDelayTime extends CCAction {

    private CCDelayTime(float duration) {
        super(duration);
    }

    public static CCDelayTime action(float duration) {
        return new CCDelayTime(duration);
    }

    @Override
    protected void update(float t) {
    }
}
