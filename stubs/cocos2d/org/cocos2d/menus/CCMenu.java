/*
 * A new menu stays at the origin here, while cocos2d's CCMenu places itself at the centre of the
 * window; touches are found relative to position, so items line up either way.
 */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Stand-in for cocos2d-android's CCMenu, which is not served here: a touch-enabled layer of menu
 * items. A touch that starts and ends on the same item activates it.
 */
public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem;

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu menu = new CCMenu();
        for (CCMenuItem item : items) {
            menu.addChild(item);
        }
        menu.setIsTouchEnabled(true);
        return menu;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem = itemForTouch(event);
        if (selectedItem == null) {
            return false;
        }
        selectedItem.selected();
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (selectedItem == null) {
            return false;
        }
        CCMenuItem item = selectedItem;
        selectedItem = null;
        item.unselected();
        if (itemForTouch(event) == item) {
            item.activate();
        }
        return true;
    }

    private CCMenuItem itemForTouch(MotionEvent event) {
        CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        point = CGPoint.ccp(point.x - position.x, point.y - position.y);
        for (CCNode child : getChildren()) {
            if (child instanceof CCMenuItem && CGRect.containsPoint(child.getBoundingBox(), point)) {
                return (CCMenuItem) child;
            }
        }
        return null;
    }
}
