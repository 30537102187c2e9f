// Stand-in for the db4o embedded object database: configuration scopes.
package com.db4o.config;

public enum ConfigScope {
	DISABLED, INDIVIDUALLY, GLOBALLY
}
