/*
 * Decodes the BMP at the configured URL through Bitmap.loadImage; a missing URL or any read or
 * decode failure becomes ImageCreaterException.
 */
package org.garmelia.gassan.view.loader;

import java.awt.Image;

import org.garmelia.gassan.view.image.ImageCreaterException;
import org.garmelia.gassan.view.loader.bmp.Bitmap;

/**
 * Loader for BMPimage.
 */
public class BMPImageLoader extends ImageLoader {
	
	public Image getImage() throws ImageCreaterException{
		Image returnImage = null;
		try{
			if(getSrc()==null) throw new ImageCreaterException();
			returnImage = Bitmap.loadImage(getSrc().openStream());
		}catch(Exception e){
			throw new ImageCreaterException();
		}
		
		return returnImage;
	}

}
