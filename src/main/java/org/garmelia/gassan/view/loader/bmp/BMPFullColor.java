package org.garmelia.gassan.view.loader.bmp;

import java.awt.image.DirectColorModel;

/**
 * Bitmap class for full-color (24-bit) images.
 */

class BMPFullColor extends Bitmap {

	private int[] vram;
	
	/**
	 * Method to load BMP format images.
 	 */
	static Bitmap load(BitmapFileHeader bf, BitmapInfoHeader bi, WordableDataInputStream in) throws Exception {
		// This runs before the array below is sized, so width times height cannot overflow.
		checkDimensions(bi.getWidth(), bi.getHeight());
		int[] tmp = new int[bi.getWidth() * bi.getHeight()];
		// Each row is padded to a multiple of 4 bytes. For example, width 5 is 15 bytes, so pad is
		// 1.
		int pad = (bi.getWidth() * 3 % 4 == 0) ? 0 : 4 - (bi.getWidth() * 3 % 4);
		int height, width;
		
		for(height = 0; height < bi.getHeight(); ++height) {
			// Rows come bottom first, unless the file is top-down.
			int start = (bi.isTopDown() ? height : bi.getHeight() - 1 - height) * bi.getWidth();
			for(width = 0; width < bi.getWidth(); ++width) {
				// The file stores each pixel as blue, green, red. The first byte lands in bits
				// 16-23, which the colour model below reads as blue.
				tmp[start + width] = (in.readUnsignedByte() << 16) | 
				                    (in.readUnsignedByte() << 8) | 
				                    (in.readUnsignedByte());
			}
			in.skipBytes(pad);
		}

		return new BMPFullColor(bf, bi, tmp);
	}

	/**
	 * Check that the image size can be held in a single pixel array.
 	 */
	private static void checkDimensions(int w, int h) throws BMPException {
		// Dividing instead of multiplying keeps the test itself from overflowing. A zero height
		// passes.
		if (w < 0 || h < 0 || (h > 0 && w > Integer.MAX_VALUE / h)) {
			throw new BMPException("BMPFullColor#load: Invalid image size " + w + "x" + h + ".");
		}
	}

	/**
	 * Constructor
	 * @param	bf
	 *				BitmapFileHeader
	 * @param	bi
	 *				BitmapInfoHeader
	 * @param	vram
	 *              pixel data
	 */
	private BMPFullColor(BitmapFileHeader bf, BitmapInfoHeader bi, int[] vram) {
		// The red, green and blue masks match the packing in load. With no alpha mask, every pixel
		// is opaque.
		super(bf, bi, new DirectColorModel(32, 0xff, 0xff00, 0xff0000));
		this.vram = vram;
	}

	/**
	 * Set the image to the actual size.
 	 */
	protected void setPixelData() {
		BitmapInfoHeader bi = getInfoHeader();
		// The scansize equals the width, so row y starts at vram[y * width].
		getImageConsumer().setPixels(0, 0, bi.getWidth(), bi.getHeight(), getColorModel(), vram, 0, bi.getWidth());
	}

}
