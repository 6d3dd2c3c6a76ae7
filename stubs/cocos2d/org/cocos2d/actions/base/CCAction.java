package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCAction, which is not served here: a change a node makes over a
 * duration. Each frame, step adds the seconds passed and updates the change to the part of the
 * duration done (0 to 1).
 */
public abstract class CCAction {
    protected CCNode target;
    protected float duration;
    protected float elapsed;

    protected CCAction(float duration) {
        this.duration = duration;
    }

    public void start(CCNode target) {
        this.target = target;
        elapsed = 0;
    }

    public void step(float dt) {
        elapsed += dt;
        update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
    }

    public float getDuration() {
        return duration;
    }

    public float getElapsed() {
        return elapsed;
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    protected abstract void update(float t);
}
