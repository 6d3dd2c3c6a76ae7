package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCSequence, which is not served here: its actions one after the
 * other, each starting when the one before ends, with the time left over.
 */
public class CCSequence extends CCAction {
    private final CCAction[] actions;
    private int index;

    private CCSequence(CCAction[] actions) {
        super(0);
        this.actions = actions;
    }

    public static CCSequence actions(CCAction... actions) {
        return new CCSequence(actions);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        index = 0;
        actions[0].start(target);
    }

    @Override
    public void step(float dt) {
        while (index < actions.length) {
            CCAction action = actions[index];
            action.step(dt);
            if (!action.isDone()) {
                return;
            }
            dt = action.getElapsed() - action.getDuration();
            if (++index < actions.length) {
                actions[index].start(target);
            }
        }
    }

    @Override
    public boolean isDone() {
        return index == actions.length;
    }

    @Override
    protected void update(float t) {
    }
}
