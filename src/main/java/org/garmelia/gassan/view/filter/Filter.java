package org.garmelia.gassan.view.filter;

import java.awt.Image;
import java.awt.image.RGBImageFilter;

import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Super class to apply filter to the image.
 */
public abstract class Filter extends RGBImageFilter implements ImageCreater{

	/**
	 * Holds no value until setParam is called; nothing shown here reads it.
	 */
	private java.util.Map param = null;

	private ImageCreater source = null;

	public static final String packageName = "org.garmelia.gassan.view.filter.";

	/**
	 * Instance generator of ImageFilter for every filter which is extended from super class.
	 * 
	 * @param name
	 *                Name of a filter which will be created.
	 * @return An Instance.
	 */
	public static Filter create(String name) throws ImageCreaterException{
		Filter ins = null;
		try {
			// A name is first tried as a fully qualified class; any failure here, including a
			// class that is not a Filter, is silent and leads to the retry.
			ins = (Filter) Class.forName(name).newInstance();
		} catch (Exception e) {
			ins = null;
		}

		// The name is retried as a simple name in this package. Only this second failure is
		// reported, with a message-less exception.
		if (ins == null) {
			try {
				ins = (Filter)Class.forName(packageName + name).newInstance();
			} catch (Exception e) {
				System.err.println("Can not create Filter : " + name);
				throw new ImageCreaterException();
			}
		}

		return ins;
	}
	
	public java.util.Map getParam() {
		return param;
	}

	public ImageCreater getSource() {
		return source;
	}

	public void setParam(java.util.Map param) {
		this.param = param;
	}

	public void setSource(ImageCreater source) {
		this.source = source;
	}
	
	public abstract Image getImage() throws ImageCreaterException;

}
