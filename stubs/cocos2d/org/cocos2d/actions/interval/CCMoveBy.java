package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Stand-in for cocos2d-android's CCMoveBy, which is not served here: moves a node evenly by the
 * given distance over the duration.
 */
public class CCMoveBy extends CCAction {
    private final CGPoint delta;
    private CGPoint startPosition;

    private CCMoveBy(float duration, CGPoint delta) {
        super(duration);
        this.delta = delta;
    }

    public static CCMoveBy action(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        startPosition = target.getPosition();
    }

    @Override
    protected void update(float t) {
        target.setPosition(CGPoint.ccp(startPosition.x + delta.x * t, startPosition.y + delta.y * t));
    }
}
