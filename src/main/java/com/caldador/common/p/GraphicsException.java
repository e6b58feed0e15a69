package com.caldador.common.p;

public class GraphicsException extends RuntimeException {

	public GraphicsException(String message) {
		super(message);
	}

	public GraphicsException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a GraphicsException based on another exception.
	 *
	 * @param cause the root throwable
	 */
	public GraphicsException(Throwable cause) {
		super(cause);
	}
}
