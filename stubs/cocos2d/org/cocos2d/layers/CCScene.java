package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCScene, which is not served here: the root node that
 * CCDirector runs.
 */
public class CCScene extends CCNode {

    public static CCScene node() {
        return new CCScene();
    }
}
