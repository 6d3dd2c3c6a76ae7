/*
 * Two fixed values naming a light or a dark appearance.
 */
package com.cyvevex.materialdialogs;

public enum Theme {

	LIGHT, DARK
}
