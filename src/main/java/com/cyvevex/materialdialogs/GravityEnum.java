package com.cyvevex.materialdialogs;

/**
 * Gravity for the content and buttons.
 * 
 * @package com.cyvevex.materialdialogs
 */
public enum GravityEnum {

	/**
	 * Alignment choice shared by dialog content and buttons.
	 */
	START, CENTER, END
}
