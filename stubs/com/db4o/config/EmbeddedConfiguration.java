// Stand-in for the db4o embedded object database: the configuration DataStoreHelper sets.
package com.db4o.config;

public class EmbeddedConfiguration {

	private final FileConfiguration file = new FileConfiguration();

	public FileConfiguration file() {
		return file;
	}
}
