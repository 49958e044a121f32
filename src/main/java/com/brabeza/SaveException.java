package com.brabeza;

// Raised when a project cannot be written
public class SaveException extends Exception {

	public SaveException(String message, Throwable cause) {
		super(message, cause);
	}
}
