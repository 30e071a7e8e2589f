/*
 * Converts each pixel to a gray level weighted from its red, green and blue channels, then moves
 * that level toward white or toward black by a set percent, keeping the alpha byte unchanged.
 * getImage pulls the picture from the ImageCreater set as source and runs it through this filter,
 * so setSource must be called before getImage.
 */
package org.garmelia.gassan.view.filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Class for applying gray filter to the image.
 */
public class GrayFilter extends Filter {

	private boolean brighter;

	private int percent;

	/**
	 * Implementation of simple gray filter
	 * 
	 * @param image
	 *                Original image which is applied to.
	 * @return Image with gray filter applied.
	 */
	public static Image filtering(Image image) {
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new GrayFilter(true, 50)));
	}

	public GrayFilter(boolean brighter, int percent) {
		this.brighter = brighter;
		this.percent = percent;

		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {

		// Weighted luminance; a pure red pixel 0xffff0000 gives 0.3 * 255 = 76.5, truncated to 76.
		int gray = (int) (0.3 * ((rgb >> 16) & 0x000000ff) + 0.59 * ((rgb >> 8) & 0x000000ff) + 0.11 * ((rgb >> 0) & 0x000000ff));

		if (brighter) {
			// Closes the gap to white by percent, so gray 76 with percent 50 becomes 255 - 179 *
			// 50 / 100 = 166.
			gray = 255 - ((255 - gray) * (100 - percent) / 100);
		} else {
			gray = gray * (100 - percent) / 100;
		}

		// The clamp keeps the result inside one byte when percent lies outside 0 to 100.
		if (gray < 0)
			gray = 0;
		if (gray > 255)
			gray = 255;

		return ((rgb & 0xff000000) | (gray << 16) | (gray << 8) | (gray << 0));
	}

	public GrayFilter() {
		brighter = true;
		percent = 50;
	}

	public Image getImage() throws ImageCreaterException{
		Image returnImage = null;
		try{
			Image baseImage = getSource().getImage();
			returnImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(baseImage.getSource(), this));
		}catch(Exception e){
			// Any failure, including a null source, surfaces as a bare ImageCreaterException with
			// no cause attached.
			throw new ImageCreaterException();
		}
		
		return returnImage;
	}
}
