/*
 * Builds a row of fifteen buttons in code, one per entry of KEY_NAMES, and each button calls
 * PianoFart.playSound with its own index.
 */
package mike.fart.sounds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The piano's fifteen keys, low to high, two octaves from C: key k plays PianoFart.playSound(k).
 */
public class PianoKeyboard extends LinearLayout {

	private static final String[] KEY_NAMES = { "C", "D", "E", "F", "G", "A", "B", "C", "D", "E", "F", "G", "A", "B", "C" };

	public PianoKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int k = 0; k < KEY_NAMES.length; k++) {
			// Copied into a final local so that each listener keeps its own index, from 0 for the
			// low C to 14 for the top C.
			final int key = k;
			Button button = new Button(context);
			button.setText(KEY_NAMES[k]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PianoFart.playSound(key);
				}
			});
			// Width 0 with weight 1 gives every key an equal share of the width in a horizontal
			// layout.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}
}
