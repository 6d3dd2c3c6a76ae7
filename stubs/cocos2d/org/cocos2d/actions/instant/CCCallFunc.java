package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;

/**
 * Stand-in for cocos2d-android's CCCallFunc, which is not served here: an instant action that
 * calls the method of its target named by its selector, with no argument.
 */
public class CCCallFunc extends CCAction {
    private final Object callTarget;
    private final String selector;

    private CCCallFunc(Object callTarget, String selector) {
        super(0);
        this.callTarget = callTarget;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    protected void update(float t) {
        try {
            callTarget.getClass().getMethod(selector).invoke(callTarget);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
