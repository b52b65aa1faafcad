/*
 * Small replacement for xUtils' DbException (xUtils is not served by Maven Central): the error that
 * DbUtils throws when the SQLite work behind it fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
