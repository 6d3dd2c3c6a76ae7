/*
 * Holds compile-time constants: a developer-mode flag that is off and a shared-preferences name.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

public class Configuration {
	public static final boolean DEVELOPER_MODE = false;
	
	public static final String		SHARED_PREFERENCES_NAME = "SharedPreferencesName";
}
