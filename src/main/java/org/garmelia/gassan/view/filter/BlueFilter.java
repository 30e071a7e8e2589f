package org.garmelia.gassan.view.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Class for applying blue filter to the image.
 */
public class BlueFilter extends Filter {

	/**
	 * Implementation of simple blue filter
	 * 
	 * @param image
	 *                Original image which the filter is applied to.
	 * @return Image with blue filter applied.
	 */
	public static Image filtering(Image image) {
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new BlueFilter()));
	}

	public BlueFilter() {
		// The result depends only on the colour, never on x or y, so filtering a palette gives the
		// same result.
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {

		// Red is scaled by 0.7 and capped: 0xff gives 178, which is capped to 0x96 (150).
		int red = (int) (((rgb >> 16) & 0x000000ff) * 0.7);
		if (red > 0x96)
			red = 0x96;
		// Green is scaled by 0.7: 0x80 gives 89. Blue and alpha pass through unchanged.
		int green = (int) (((rgb >> 8) & 0x000000ff) * 0.7);
		if (green > 0xb4)
			green = 0xb4;

		//rgb -> (alpha) + red + green + blue
		return ((rgb & 0xff000000) | (red << 16) | (green << 8) | (((rgb >> 0) & 0xff) << 0));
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
