package org.garmelia.gassan.view.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Class for applying Red/White transparent filter to the image.
 */
public class RedWhiteTransparentFilter extends Filter {

	/**
	 * Implementation of simple red/white transparent filter
	 * 
	 * @param image
	 *                Original image which is applied to.
	 * @return Image with filter applied.
	 */
	public static Image filtering(Image image) {
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new RedWhiteTransparentFilter()));
	}

	public RedWhiteTransparentFilter() {
		// Valid because filterRGB ignores x and y, so filtering palette entries gives the same
		// result as filtering every pixel.
		canFilterIndexColorModel = true;
	}

	//make opaque pure red and pure white pixels transparent
	public int filterRGB(int x, int y, int rgb) {
		// Only fully opaque pure red or pure white matches; pixels that are already partly
		// transparent are left alone.
		if ((rgb == 0xffff0000) || (rgb == 0xffffffff)) {
			// Clears the alpha byte and keeps the colour bits.
			rgb = (rgb & 0x00ffffff);
		}
		return rgb;
	}
	
	public Image getImage() throws ImageCreaterException{
		Image returnImage = null;
		try{
			Image baseImage = getSource().getImage();
			// A missing source and any load error both end as ImageCreaterException.
			returnImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(baseImage.getSource(), this));
		}catch(Exception e){
			throw new ImageCreaterException();
		}
		
		return returnImage;
	}
}
