/*
 * Reads the info header that follows the file header and answers questions about size, row order,
 * palette size and compression. load reads eleven fields in order: 4+4+4+2+2 bytes plus six 4-byte
 * values, 40 bytes in all. getColorCount takes the palette size from biClrUsed or, when that is 0,
 * from biBitCount. isFullColor treats a count of 0 as no palette.
 */
package org.garmelia.gassan.view.loader.bmp;

import java.io.IOException;

/**
 * BMP ファイルを構成する情報ヘッダです。
 * 画像の幅・高さ・色数・対応デバイス・圧縮フォーマットが格納されています。
 */
public class BitmapInfoHeader {
	/**
	 * バイナリの入力ストリームから BitmapInfoHeader を読み込み、BitmapInfoHeader として返却します。
	 * @param wff 読み込むバイナリの入力ストリーム
	 * @return 読み込んだ BitmapInfoHeader の内容
	 */
	public static BitmapInfoHeader load( final WordableDataInputStream wff ) throws IOException {
		// デバイスに依存する情報
		final int biSize = wff.readDWORD(); // = 40;
		// Width and height are signed 32-bit values. A negative height marks top-down row order;
		// it is stored as read and resolved by getHeight and isTopDown.
		final int biWidth = wff.readDWORD();
		final int biHeight = wff.readDWORD();
		final int biPlanes = wff.readWORD(); // = 1;
		final int biBitCount = wff.readWORD();
		
		// 上記構造体の拡張
		final int biCompression = wff.readDWORD();
		final int biSizeImage = wff.readDWORD();
		final int biXPelsPerMeter = wff.readDWORD();
		final int biYPelsPerMeter = wff.readDWORD();
		final int biClrUsed = wff.readDWORD();
		// Read as a signed 32-bit value like the other fields and only then widened to long.
		final long biClrImportant = wff.readDWORD();
		
		return new BitmapInfoHeader( biSize, biWidth, biHeight, biPlanes, biBitCount,
		                              biCompression, biSizeImage, biXPelsPerMeter,
		                              biYPelsPerMeter, biClrUsed, biClrImportant );
	}

	// 色数よく使う奴
	public static final int MONO_COLOR = 1<<1;
	public static final int VGA_COLOR = 1<<4;
	public static final int FIX_COLOR = 1<<8;
	/**
	 * 0 stands for no palette at 24 bits, unlike the palette sizes 2, 16 and 256 above.
	 */
	public static final int FULL_COLOR = 0;
	
	// ビットカウントよく使う奴
	public static final int MONO_BIT = 1;
	public static final int VGA_BIT = 4;
	public static final int FIX_BIT = 8;
	public static final int FULL_BIT = 24;
	
	// 圧縮フォーマット。
	public static final int BI_RGB = 0;
	public static final int BI_RLE8 = 1;
	public static final int BI_RLE4 = 2;
	public static final int BI_BITFIELDS = 3;
	
	private int biSize;
	private int biWidth;
	private int biHeight;
	private int biPlanes;
	private int biBitCount;
	private int biCompression;
	private int biSizeImage;
	private int biXPelsPerMeter;
	private int biYPelsPerMeter;
	private int biClrUsed;
	private long biClrImportant;
	
	public BitmapInfoHeader( int biSize, int biWidth, int biHeight, int biPlanes, int biBitCount,
	                          int biCompression, int biSizeImage, int biXPelsPerMeter,
	                          int biYPelsPerMeter, int biClrUsed, long biClrImportant ) {
		this.biSize = biSize;
		this.biWidth = biWidth;
		this.biHeight = biHeight;
		this.biPlanes = biPlanes;
		this.biBitCount = biBitCount;
		this.biCompression = biCompression;
		this.biSizeImage = biSizeImage;
		this.biXPelsPerMeter = biXPelsPerMeter;
		this.biYPelsPerMeter = biYPelsPerMeter;
		this.biClrUsed = biClrUsed;
		this.biClrImportant = biClrImportant;
	}
	
	public int getWidth() {
		return biWidth;
	}
	
	/**
	 * The number of rows. A top-down file stores it negated.
	 */
	public int getHeight() {
		return Math.abs( biHeight );
	}
	
	/**
	 * True when the rows are stored top row first, which a negative height marks.
	 */
	public boolean isTopDown() {
		return biHeight < 0;
	}
	
	public boolean isFullColor() {
		if( getColorCount() == FULL_COLOR )
			return true;
		else
			return false;
	}
	
	public int getColorCount() {
		// A non-zero biClrUsed wins even at 24 bits, so such a file is not treated as full colour.
		// For example, 8 bits with biClrUsed 0 gives 256, while 16 or 32 bits with biClrUsed 0
		// reach default and throw.
		if( biClrUsed != 0 ) {
			return biClrUsed;
		} else {
			switch( biBitCount ) {
				case FULL_BIT:
					return FULL_COLOR;
				case FIX_BIT:
					return FIX_COLOR;
				case VGA_BIT:
					return VGA_COLOR;
				case MONO_BIT:
					return MONO_COLOR;
				default:
					throw new UnsupportedOperationException( "BitmapInfoHeader#getColorCount(): biBitCount is Bad Information." );
			}
		}
	}
	
	public boolean isRLE4Compression() {
		if( biCompression == BitmapInfoHeader.BI_RLE4 )
			return true;
		else
			return false;
	}
	
	public boolean isRLE8Compression() {
		if( biCompression == BitmapInfoHeader.BI_RLE8 )
			return true;
		else
			return false;
	}
}
