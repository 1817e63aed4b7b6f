package org.solmerio.engine.commons.util;

/**
 * Thrown when JSON input cannot be read into the requested type, or when the read object is not valid.
 */
public class JsonSerializationException extends Exception {

	/**
	 * Exceptions are Serializable, so the version is fixed rather than computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Creates an exception with the given message. */
	public JsonSerializationException(String message) {
		super(message);
	}

	/** Creates an exception with the given message and cause. */
	public JsonSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
