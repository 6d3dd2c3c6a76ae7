package com.cyvevex.materialdialogs;

/**
 * Represents a positive/neutral/negative button.
 * 
 * @package com.cyvevex.materialdialogs
 */
public enum DialogAction {

	/**
	 * One constant for each button slot a dialog can show.
	 */
	POSITIVE, NEUTRAL, NEGATIVE
}
