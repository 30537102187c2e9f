// Stand-in for the db4o embedded object database: only the members DataStoreHelper calls.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/**
	 * Opens the store kept in the file at path, loading its objects if the file exists.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String path) {
		return new ObjectContainer(config, path);
	}
}
