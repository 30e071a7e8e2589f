/*
 * Reads the palette and pixel indices of a BMP with 1, 4 or 8 bits per pixel and wraps them in an
 * IndexColorModel. load checks the size, reads one palette entry per color, then chooses an
 * unpacker by color count and compression. Every unpacker returns one byte per pixel, with the
 * rows in top-down order. setPixelData later hands that whole array to the image consumer in a
 * single call.
 */
package org.garmelia.gassan.view.loader.bmp;

import java.awt.image.IndexColorModel;

/**
 * Bitmap class for indexed-color images.
 */

class BMPIndexColor extends Bitmap {

	/**
	 * One palette index per pixel, width entries per row, rows stored top to bottom with no
	 * padding.
	 */
	private byte[] vram;

	/**
	 * Method to load BMP format images.
 	 */
	static  Bitmap load(BitmapFileHeader bf, BitmapInfoHeader bi, WordableDataInputStream in) throws Exception {

		checkDimensions(bi.getWidth(), bi.getHeight());
		// Unsupported counts are rejected before the palette loop, so the arrays below are only
		// sized for a supported count.
		switch(bi.getColorCount()) {
		case BitmapInfoHeader.MONO_COLOR:
		case BitmapInfoHeader.VGA_COLOR:
		case BitmapInfoHeader.FIX_COLOR:
			break;
		default:
			throw new BMPException("BMPIndexColor#load: Index" + bi.getColorCount() + "Color is not supported.");
		}

		byte[] r = new byte[bi.getColorCount()];
		byte[] g = new byte[bi.getColorCount()];
		byte[] b = new byte[bi.getColorCount()];
		int loop;
		
		// Each palette entry is stored as blue, green, red and one unused byte, hence the one-byte
		// skip.
		for(loop = 0; loop < bi.getColorCount(); ++loop) {
			b[loop] = in.readByte(); 
			g[loop] = in.readByte(); 
			r[loop] = in.readByte(); 
			in.skipBytes(1);
		}

		byte tmp[] = null;
		switch(bi.getColorCount()) {
		case BitmapInfoHeader.MONO_COLOR:
			tmp = loadBytesMono(bi.getWidth(), bi.getHeight(), bi.isTopDown(), in);
			break;
		case BitmapInfoHeader.VGA_COLOR:
			// For the RLE case, the file size minus the pixel data offset bounds how many
			// compressed bytes are read.
			tmp = bi.isRLE4Compression() ? 
				loadBytes16RLE(bf.getFileSize() - bf.getOffsetByte(), bi.getWidth(), bi.getHeight(), in) : 
				loadBytes16(bi.getWidth(), bi.getHeight(), bi.isTopDown(), in);
			break;
		case BitmapInfoHeader.FIX_COLOR:
			tmp = bi.isRLE8Compression() ? 
				loadBytes256RLE(bf.getFileSize() - bf.getOffsetByte(), bi.getWidth(), bi.getHeight(), in) : 
				loadBytes256(bi.getWidth(), bi.getHeight(), bi.isTopDown(), in);
			break;
		default:
			throw new BMPException("BMPIndexColor#load: Index" + bi.getColorCount() + "Color is not supported.");
		}

		if (tmp == null) {
			throw new BMPException("BMPIndexColor#load: Failed getBytes.");
		}
		
		return new BMPIndexColor(bf, bi, tmp, r, g, b);
	}

	/**
	 * Check that the image size can be held in a single pixel array.
 	 */
	private static void checkDimensions(int w, int h) throws BMPException {
		// Rejects negative sizes and any w * h that would overflow an int; for example,
		// 65536x65536 fails because 65536 > MAX_VALUE / 65536 = 32767.
		if (w < 0 || h < 0 || (h > 0 && w > Integer.MAX_VALUE / h)) {
			throw new BMPException("BMPIndexColor#load: Invalid image size " + w + "x" + h + ".");
		}
	}

	/**
	 * Load the 1BPP image.
 	 */
	private static byte[] loadBytesMono(int w, int h, boolean topDown, WordableDataInputStream in) throws Exception {
		// Each row holds ceil(w / 8) bytes, padded to a multiple of four; w = 20 gives 3 bytes
		// plus 1 pad byte.
		int pad = ((w + 7) / 8 % 4 == 0) ? 0 : (4 - ((w + 7) / 8 % 4)); 
		byte[] tmp = new byte[w * h];

		for(int height = 0; height < h; ++height) {
			// Rows are stored bottom-up unless the header says top-down, so file row height lands
			// at output row h - 1 - height.
			int start = (topDown ? height : h - 1 - height) * w;
			int loop = 0;

			for(int width = 0; width < w / 8; ++width) {
				byte ff = in.readByte();
				// The mask starts at the high bit, so the leftmost pixel is the top bit; shifting
				// by 7 - bit leaves an index of 0 or 1.
				for(int bit = 0, fc = 0x80; bit < 8; ++bit, fc>>=1) {
					tmp[start + loop++] = (byte) ((ff & fc) >> (7 - bit));
				}
			}

			// A trailing partial byte holds the last w % 8 pixels in its high bits.
			if(w % 8 != 0) {
				byte ff = in.readByte();
				for(int bit = 0, fc = 0x80; bit < w % 8; ++bit, fc>>=1) {
					tmp[start + loop++] = (byte) ((ff & fc) >> (7 - bit));
				}
			}

			in.skipBytes(pad); 
		}
		return tmp;
	}

	/**
	 * Load the 4BPP image.
 	 */
	private static byte[] loadBytes16(int w, int h , boolean topDown, WordableDataInputStream in) throws Exception {
		// Two pixels per byte: w = 5 needs 3 bytes, padded by 1 to reach 4.
		int pad = ((w + 1) / 2 % 4 == 0) ? 0 : 4 - ((w + 1) / 2 % 4);
		byte[] tmp = new byte[w * h];
		
		for(int height = 0; height < h; ++height) {
			int start = (topDown ? height : h - 1 - height) * w;
			int loop = 0;
			for(int width= 0; width < w / 2; ++width) {
				byte ff = in.readByte();
				// The high nibble is the left pixel of the pair.
				tmp[start + (loop++)] = (byte) ((ff & 0xf0) >> 4);
				tmp[start + (loop++)] = (byte) (ff & 0x0f);
			}

			// With an odd width, only the high nibble of the last byte is used.
			if(w % 2 != 0) {
				byte ff = in.readByte();
				tmp[start + loop] = (byte) ((ff & 0xf0) >> 4);
			}

			in.skipBytes(pad); 
		}
		return tmp;
	}

	/**
	 * Load the 8BPP image.
 	 */
	private static byte[] loadBytes256(int w, int h, boolean topDown, WordableDataInputStream in) throws Exception {
		// One byte per pixel: w = 6 reads 6 bytes and then skips 2 pad bytes.
		int pad = (w % 4 == 0) ? 0 : 4 - (w % 4);
		byte[] tmp = new byte[w * h];
		
		for(int height = 0; height < h; ++height) {
			int start = (topDown ? height : h - 1 - height) * w;
			for(int width = 0; width < w; ++width) {
				tmp[start + width] = in.readByte();
			}

			in.skipBytes(pad); 
		}
		return tmp;
	}
	
	/**
	 * Load the 4-BPP compressed image.
 	 */
	private static byte[] loadBytes16RLE(int size, int w, int h, WordableDataInputStream in) throws Exception {
		byte[] tmp = new byte[w * h];

		// cnt counts the bytes consumed, so decoding stops at size even without an end-of-bitmap
		// code.
		int cnt = 0, loop = 0, start = (h - 1) * w;
 
		// From here h holds the index of the row being written, beginning with the bottom row.
		h -= 1;
		while (cnt < size) {
			int first = in.readUnsignedByte();
			int second = in.readUnsignedByte();
			cnt += 2;

			// Encoded run: first pixels alternate the two nibbles of second, so 05 12 gives
			// 1,2,1,2,1.
			if(first > 0) {
				for(int index = 0; index < first; ++index) {
					tmp[start + loop++] = (index % 2 == 0) ?
						(byte)((second & 0xf0) >> 4) : (byte)(second & 0x0f);
				}
			}
			else {
				switch(second) {
				// End of line: move to the row above and restart at column 0; decoding stops once
				// it passes the top row.
				case 0:
					start = (h - 1) * w; 
					loop = 0; 
					--h;
					if(h < 0) {
						return tmp;
					}
					break;
				// End of bitmap.
				case 1:
					return tmp;
				// Delta: moves r columns right and d rows up; skipped pixels keep index 0 from the
				// fresh array.
				case 2:
					int r = in.readUnsignedByte();	
					int d = in.readUnsignedByte();
					cnt += 2;
					
					if(r > 0) loop += r; 
					if(d > 0) {
						start -= d * w; 
						h -= d;
					}
					break;
				// Absolute run of second pixels, one byte read per two pixels; the data is padded
				// to an even byte count, so second = 5 reads 3 bytes and skips 1.
				default:
					byte ff = 0;
					for(int index = 0; index < second; ++index) {
						if(index % 2 == 0) {
							ff = in.readByte();
							++cnt;
						}
						tmp[start + loop++] = (index % 2 == 0) ? 
							((byte)((ff & 0xf0) >> 4)) : ((byte)(ff & 0x0f));
					}

					if(((second + 1) / 2) % 2 != 0) {
						in.skipBytes(1); 
						++cnt;
					}
				}
			}
		}

		return tmp;
	}

	/**
	 * Load the 8-BPP compressed image.
 	 */
	private static byte[] loadBytes256RLE(int size, int w, int h, WordableDataInputStream in) throws Exception {
		byte[] tmp = new byte[w * h];

		// Uses the same control codes as the 4-bit decoder, but every data byte is a whole index.
		int cnt = 0, loop = 0, start = (h - 1) * w;
 
		h -= 1;
		while (cnt < size) {
			int first = in.readUnsignedByte();
			int second = in.readUnsignedByte();
			cnt += 2;

			// Encoded run: first copies of index second.
			if(first > 0) {
				for(int index = 0; index < first; ++index) {
					tmp[start + (loop++)] = (byte) second;
				}
			}
			else {
				switch(second) {
				case 0:
					start = (h - 1) * w; 
					loop = 0; 
					--h;
					if(h < 0) return tmp;
					break;
				case 1:
					return tmp;
				case 2:
					int r = in.readUnsignedByte();	
					int d = in.readUnsignedByte();
					cnt += 2;
					
					if(r > 0) loop += r; 
					if(d > 0) {
						start -= d * w; 
						h -= d;
					}
					break;
				// Absolute run of second raw indices, padded to an even length; second = 3 reads 3
				// bytes and then skips 1.
				default:
					for(int index = 0; index < second; ++index) {
						tmp[start + (loop++)] = in.readByte();
						++cnt;
					}

					if(second % 2 != 0) {
						in.skipBytes(1); 
						++cnt;
					}
				}
			}
		}

		return tmp;
	}
	
	/**
	 * Constructor
	 * @param	bf
	 *				BitmapFileHeader
	 * @param	bi
	 *				BitmapInfoHeader
	 * @param	vram
	 *              pixel index data
	 * @param	red
	 *              a byte value
	 * @param	green
	 *              a byte value
	 * @param	blue
	 *              a byte value
	 */
	private BMPIndexColor(BitmapFileHeader bf, BitmapInfoHeader bi, byte[] vram, byte[] red, byte[] green, byte[] blue) {
		// An 8-bit index model matches the one-byte-per-pixel vram, whatever the file's bit depth.
		super(bf, bi, new IndexColorModel(8, bi.getColorCount(), red, green, blue));
		this.vram = vram;
	}

	/**
	 * Set the image to the actual size.
 	 */
	protected void setPixelData() {
		BitmapInfoHeader bi = getInfoHeader();
		// The scan size equals the width because vram rows are packed; file padding was skipped
		// while reading.
		getImageConsumer().setPixels(0, 0, bi.getWidth(), bi.getHeight(), getColorModel(), vram, 0, bi.getWidth());
	}
}
