package org.garmelia.gassan.view.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Class for applying First-pixel transparent filter to the image.
 */
public class FirstPixelTransparentFilter extends Filter {

	/**
	 * seed holds the colour of pixel (0,0) of the image being filtered.
	 */
	private int seed;

	/**
	 * Implementation of simple first pixel transparent filter
	 * 
	 * @param image
	 *                Original image which is applied to.
	 * @return Image with filter applied.
	 */
	public static Image filtering(Image image) {
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new FirstPixelTransparentFilter()));
	}

	public FirstPixelTransparentFilter() {
		// Pixels go through filterRGB one by one, so the seed is taken from the first pixel and
		// not from a palette entry.
		canFilterIndexColorModel = false;
		// This value is used only until pixel (0,0) is filtered. Pixels equal to it before then
		// are made transparent too.
		seed = 0xff00ff00;
	}

	public int filterRGB(int x, int y, int rgb) {
		// The seed is replaced whenever pixel (0,0) is filtered, so each production takes its own
		// corner colour.
		if (x == 0 && y == 0)
			seed = rgb;
		// The match is on all 32 bits, alpha included. A matching pixel keeps its colour and gets
		// alpha 0: 0xff00ff00 becomes 0x0000ff00.
		if (rgb == seed)
			rgb = (rgb & 0x00ffffff);

		return rgb;
	}
	
	public Image getImage() throws ImageCreaterException{
		Image returnImage = null;
		try{
			// Any failure here, including a null source, becomes ImageCreaterException.
			Image baseImage = getSource().getImage();
			returnImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(baseImage.getSource(), this));
		}catch(Exception e){
			throw new ImageCreaterException();
		}
		
		return returnImage;
	}
}
