// Stand-in for the db4o embedded object database: file settings. UUIDs are only recorded;
// the stand-in identifies stored objects by Java identity.
package com.db4o.config;

public class FileConfiguration {

	private ConfigScope uuidScope;

	public void generateUUIDs(ConfigScope scope) {
		uuidScope = scope;
	}
}
