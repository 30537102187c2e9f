// Stand-in for the db4o embedded object database: a unique-field constraint was broken on commit.
// The stand-in defines no constraints, so it never throws this.
package com.db4o.constraints;

public class UniqueFieldValueConstraintViolationException extends RuntimeException {

	public UniqueFieldValueConstraintViolationException(String className, String fieldName) {
		super("The field value for '" + fieldName + "' of " + className + " is not unique");
	}
}
