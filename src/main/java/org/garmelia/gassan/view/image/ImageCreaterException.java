package org.garmelia.gassan.view.image;

/**
 * Class of Exceptions on image creation process
 */
public class ImageCreaterException extends Exception {

	/**
	 * Code shown here throws it without a message, and the underlying cause is dropped.
	 */
	public ImageCreaterException() {
		super();
	}

	public ImageCreaterException(String message) {
		super(message);
	}

}
