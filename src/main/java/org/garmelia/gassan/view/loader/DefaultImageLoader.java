/*
 * Loads the image at the configured URL through Swing's ImageIcon and returns the Image it holds.
 */
package org.garmelia.gassan.view.loader;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Default image loader inheriting from ImageLoader.
 */

public class DefaultImageLoader extends ImageLoader {
	
	public Image getImage() throws ImageCreaterException{
		Image returnImage = null;
		try{
			if(getSrc()==null) throw new ImageCreaterException();
			ImageIcon im = new ImageIcon(getSrc());
			// ImageIcon reports -1 as its width or height when loading failed, so that case is
			// raised as an exception instead of returning an unusable image.
			if(im.getIconWidth() == -1 || im.getIconHeight() == -1) throw new ImageCreaterException();
			returnImage = im.getImage();
		}catch(Exception e){
			throw new ImageCreaterException();
		}
		
		return returnImage;
	}
}
