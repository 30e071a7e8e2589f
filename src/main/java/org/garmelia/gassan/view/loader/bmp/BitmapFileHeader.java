/*
 * Reads the 14-byte BMP file header: the signature bytes 'B' and 'M', the file size, two reserved
 * words and the offset of the pixel data, all little-endian. If the first byte is not 'B', &&
 * stops before the second byte is read, and a BMPException is thrown.
 */
package org.garmelia.gassan.view.loader.bmp;

import java.io.IOException;

/**
 * BMPファイルを構成するファイルヘッダです。
 * RIFFヘッダなどは実装していません。
 */
public class BitmapFileHeader
{
	/**
	 * バイナリの入力ストリームから BitmapFileHeader を読み込み、BitmapFileHeader として返却します。
	 * @param wff 読み込むバイナリの入力ストリーム
	 * @return 読み込んだ BitmapFileHeader の内容
	 */
	public static BitmapFileHeader load( final WordableDataInputStream wff ) throws IOException,BMPException {
		if( wff.readUnsignedByte() == 'B' && wff.readUnsignedByte() == 'M' ) {
			final int size = wff.readDWORD();
			final int reserved1 = wff.readWORD(); // = 0;
			final int reserved2 = wff.readWORD(); // = 0;
			final int offbits = wff.readDWORD();
			
			return new BitmapFileHeader( size, reserved1, reserved2, offbits );
		} else {
			throw new BMPException( "Data is not BMP data" );
		}
	}

	/**
	 * 'B' * 256 + 'M' is 66 * 256 + 77 = 16973.
	 */
	private static final int bfTYPE = 'B' * 256 + 'M';
	private int bfSize;
	private int bfReserved1;
	private int bfReserved2;
	private int bfOffBits;
	
	public BitmapFileHeader( int bfSize, int bfReserved1, int bfReserved2, int bfOffBits ) {
		this.bfSize = bfSize;
		this.bfReserved1 = bfReserved1;
		this.bfReserved2 = bfReserved2;
		this.bfOffBits = bfOffBits;
	}
	
	public int getFileSize() {
		return bfSize;
	}
	
	public int getOffsetByte() {
		return bfOffBits;
	}
}
