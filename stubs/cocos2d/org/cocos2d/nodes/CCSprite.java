package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Stand-in for cocos2d-android's CCSprite, which is not served here: a node the size of its image
 * in the app's assets (only the image's bounds are read), centred on its position, with a colour
 * and an opacity. Nothing is drawn.
 */
public class CCSprite extends CCNode {
    private int opacity = 255;
    private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

    protected CCSprite() {
        anchorPoint = CGPoint.ccp(0.5f, 0.5f);
    }

    public static CCSprite sprite(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("No image " + filepath, e);
        }
        CCSprite sprite = new CCSprite();
        sprite.contentSize = CGSize.make(options.outWidth, options.outHeight);
        return sprite;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }
}
