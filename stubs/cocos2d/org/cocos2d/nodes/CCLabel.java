package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCLabel, which is not served here: a sprite showing a string in
 * a font of the app's assets, as wide as the string measures in that font. Nothing is drawn.
 */
public class CCLabel extends CCSprite {
    private final Paint paint = new Paint();
    private String string;

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        CCLabel label = new CCLabel();
        label.paint.setTypeface(Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName));
        label.paint.setTextSize(fontSize);
        label.setString(string);
        return label;
    }

    public void setString(String string) {
        this.string = string;
        contentSize = CGSize.make(paint.measureText(string), paint.getTextSize());
    }

    public String getString() {
        return string;
    }
}
