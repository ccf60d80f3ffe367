/*
 * Kinds of value a setting can hold, including an on/off switch.
 */
package unnamed;

public enum SettingType {
	INT,
	DOUBLE,
	STRING,
	ONOFF;
}
