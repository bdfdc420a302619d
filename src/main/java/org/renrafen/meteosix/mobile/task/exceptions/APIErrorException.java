package org.renrafen.meteosix.mobile.task.exceptions;

/**
 * Error answered by the API in its "Exception" object, with its code and message.
 */
public class APIErrorException extends Exception {

	private static final long serialVersionUID = 2947361084273615590L;

	private String code;

	public APIErrorException(String code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * The API's error code, e.g. "007" for a point outside the forecast area.
	 */
	public String getCode() {
		return code;
	}
}
