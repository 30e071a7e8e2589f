/*
 * Reads little-endian unsigned words and double words over DataInputStream, low byte first: bytes
 * 0x36 0x00 give 54.
 */
package org.garmelia.gassan.view.loader.bmp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BMP ファイルのHEX値（16進数値）のリトルエンディアンを実装した InputStream です。
 */
public class WordableDataInputStream extends DataInputStream {
	/**
	 * コンストラクタです。
	 */
	public WordableDataInputStream( final InputStream iStrm ) {
		super( iStrm );
	}
	
	public int readWORD() throws IOException {
		return readUnsignedByte() | readUnsignedByte() << 8;
	}
	
	/**
	 * A value of 2^31 or more comes out negative as an int.
	 */
	public int readDWORD() throws IOException {
		return readWORD() | readWORD() << 16;
	}
}
