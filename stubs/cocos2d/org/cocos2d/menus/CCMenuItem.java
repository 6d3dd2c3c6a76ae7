package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Stand-in for cocos2d-android's CCMenuItem, which is not served here: a node centred on its
 * position that, when activated, calls the method of its target named by its selector with
 * itself as the sender.
 */
public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        anchorPoint = CGPoint.ccp(0.5f, 0.5f);
    }

    public void activate() {
        try {
            target.getClass().getMethod(selector, Object.class).invoke(target, this);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void selected() {
    }

    public void unselected() {
    }
}
