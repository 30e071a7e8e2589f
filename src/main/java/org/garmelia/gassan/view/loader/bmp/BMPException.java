package org.garmelia.gassan.view.loader.bmp;

/**
 * Exception class which this module throws.  
 */

@SuppressWarnings("serial")
public class BMPException extends Exception {

	/**
	 * Constructor
	 * @param       cause 
	 *         A nested exception that caused BMPLoader to 
	 *         throw an exception. 
	 */
	BMPException(Exception cause) {
		// Keeps only the cause's message, which may be null; the cause and its stack trace are not
		// kept.
		this(cause.getMessage());	
	}

	/**
	 * Constructor
	 * @param       m 
	 *         a detail message 
	 */
	BMPException(String m) {
		super(m);
	}

}
