/*
 * A checked exception that carries only a message, with no cause.
 */
package com.bramezo.sdk.exception;

public class MDMException extends Exception {
	private static final long serialVersionUID = 1L;

	public MDMException(String message) {
		super(message);
	}
}
