package mike.fart.sounds.game.twofarts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The Two Farts game's screen. The game's own code is not part of this source tree, so the screen
 * shows only the game's name.
 */
public class TwoFartsLauncher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("Two Farts");
		setContentView(title);
	}
}
