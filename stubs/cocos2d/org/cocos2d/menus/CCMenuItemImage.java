package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Stand-in for cocos2d-android's CCMenuItemImage, which is not served here: a menu item the size
 * of its normal image, showing its selected image instead while it is pressed.
 */
public class CCMenuItemImage extends CCMenuItem {
    private CCSprite normalImage;
    private CCSprite selectedImage;

    private CCMenuItemImage(Object target, String selector) {
        super(target, selector);
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
        CCMenuItemImage item = new CCMenuItemImage(target, selector);
        item.normalImage = CCSprite.sprite(normalImage);
        item.selectedImage = CCSprite.sprite(selectedImage);
        item.contentSize = item.normalImage.getContentSize();
        for (CCSprite image : new CCSprite[] { item.normalImage, item.selectedImage }) {
            image.setAnchorPoint(CGPoint.ccp(0, 0));
            item.addChild(image);
        }
        item.selectedImage.setVisible(false);
        return item;
    }

    @Override
    public void selected() {
        normalImage.setVisible(false);
        selectedImage.setVisible(true);
    }

    @Override
    public void unselected() {
        normalImage.setVisible(true);
        selectedImage.setVisible(false);
    }
}
