package org.garmelia.gassan.view.loader;

import java.awt.Image;
import java.net.URL;

import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Abstract Class for loading images with ImageLoader. <br>
 */

public abstract class ImageLoader implements ImageCreater {

	/**
	 * Stays null until setSrc is called; both loaders throw on a null source.
	 */
	private URL src = null;

	public static final String packageName = "org.garmelia.gassan.view.loader.";

	/**
	 * Instance generator of ImageLoader for every loader which is extended from this class.
	 * 
	 * @param name
	 *                The name of a loader which is to be created.
	 * @return An Instance created.
	 */
	public static ImageLoader create(String name) throws ImageCreaterException{
		ImageLoader ins = null;
		try {
			// A fully qualified name is tried first; failures here, including a class of the wrong
			// type, are silent.
			ins = (ImageLoader) Class.forName(name).newInstance();
		} catch (Exception e) {
			ins = null;
		}

		// Falls back to a simple name in this package. Only that failure is logged and thrown.
		if (ins == null) {
			try {
				ins = (ImageLoader)Class.forName(packageName + name).newInstance();
			} catch (Exception e) {
				System.err.println("Can not create ImageLoader : " + name);
				throw new ImageCreaterException();
			}
		}

		return ins;
	}

	public URL getSrc() {
		return src;
	}

	public void setSrc(URL src) {
		this.src = src;
	}
	
	public abstract Image getImage() throws ImageCreaterException;
}
