package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCNode, the element of the scene graph, which is not served
 * here: position, anchor, size, scale, tag, user data, visibility, its children in z order, the
 * methods it has scheduled by name and the actions it runs. CCDirector advances the schedules and
 * actions of every node of the running scene on each frame, except under a paused node. Nothing
 * is drawn.
 */
public class CCNode {
    protected CGPoint position = CGPoint.ccp(0, 0);
    protected CGPoint anchorPoint = CGPoint.ccp(0, 0);
    protected CGSize contentSize = CGSize.make(0, 0);
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected boolean visible = true;
    private int tag = -1;
    private Object userData;
    private int zOrder;
    private final List<CCNode> children = new ArrayList<CCNode>();
    private final Map<String, Timer> timers = new LinkedHashMap<String, Timer>();
    private final List<CCAction> actions = new ArrayList<CCAction>();
    private boolean paused;

    /** A method called with the seconds passed, every interval (every frame when 0). */
    private static class Timer {
        Method method;
        float interval;
        float elapsed;
    }

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    public void addChild(CCNode child, int z) {
        child.zOrder = z;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) {
            i++;
        }
        children.add(i, child);
    }

    public void reorderChild(CCNode child, int z) {
        children.remove(child);
        addChild(child, z);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        children.remove(child);
        // Only the removed child's own actions and schedules are dropped here; its children keep
        // theirs, while cocos2d's cleanup also goes down to every descendant.
        if (cleanup) {
            child.stopAllActions();
            child.unscheduleAllSelectors();
        }
    }

    /** The children, lowest z order first. */
    public List<CCNode> getChildren() {
        return children;
    }

    public void schedule(String selector) {
        schedule(selector, 0);
    }

    public void schedule(String selector, float interval) {
        Timer timer = new Timer();
        try {
            timer.method = getClass().getMethod(selector, float.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        timer.interval = interval;
        timers.put(selector, timer);
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    public void unscheduleAllSelectors() {
        timers.clear();
    }

    public void runAction(CCAction action) {
        actions.add(action);
        action.start(this);
    }

    public void stopAllActions() {
        actions.clear();
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    public void resumeSchedulerAndActions() {
        paused = false;
    }

    /** Advances this node's schedules and actions, then its children's, by dt seconds. */
    void tick(float dt) {
        // Returning here also freezes this node's children. In cocos2d, pausing a node stops only
        // its own schedules and actions, and its children keep running.
        if (paused) {
            return;
        }
        for (Map.Entry<String, Timer> entry : new ArrayList<Map.Entry<String, Timer>>(timers.entrySet())) {
            Timer timer = entry.getValue();
            if (timers.get(entry.getKey()) != timer) {
                continue;
            }
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                try {
                    timer.method.invoke(this, elapsed);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        for (CCAction action : new ArrayList<CCAction>(actions)) {
            if (actions.contains(action)) {
                action.step(dt);
                if (action.isDone()) {
                    actions.remove(action);
                }
            }
        }
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.tick(dt);
        }
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setPosition(CGPoint position) {
        this.position = CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(CGPoint anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    /** The node's rectangle, scaled, in its parent's coordinates. */
    public CGRect getBoundingBox() {
        float width = contentSize.width * scaleX;
        float height = contentSize.height * scaleY;
        return CGRect.make(position.x - anchorPoint.x * width, position.y - anchorPoint.y * height, width, height);
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
