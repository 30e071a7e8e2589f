/*
 * Reads a Windows BMP from a stream or a named file and returns it as a Bitmap, a BufferedImage or
 * an ImageIcon. load reads the file header and then the info header from one little-endian reader,
 * rejects bad sizes and passes that same reader to the full-colour or indexed-colour loader. A
 * Bitmap is an ImageProducer. bitmap2image lets a PixelGrabber drive addConsumer, which sends the
 * size, colour model and hints, runs the subclass's setPixelData while the consumer is held in ic,
 * then signals completion.
 */
package org.garmelia.gassan.view.loader.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Windows BMP ファイルを読み込む基礎となるクラスです。
 */
public abstract class Bitmap implements ImageProducer
{
	/**
	 * バイナリの入力ストリームから Bitmap を読み込み、Bitmap として返却します。
	 * @param iStrm 読み込むバイナリの入力ストリーム
	 * @return 読み込んだ Bitmap の内容
	 */
	public static Bitmap load( final InputStream iStrm ) throws Exception {
		// Both headers are read in sequence from this one reader, so the colour loader gets it
		// positioned right after the info header.
		final WordableDataInputStream wff = new WordableDataInputStream( new BufferedInputStream( iStrm ) );
		final BitmapFileHeader bmpfh = BitmapFileHeader.load( wff );
		final BitmapInfoHeader bmpih = BitmapInfoHeader.load( wff );
		
		final long width = bmpih.getWidth();
		final long height = Math.abs( (long) bmpih.getHeight() );
		// The product is taken in long so it cannot wrap. For example, 50000 by 50000 gives
		// 2500000000, which is above Integer.MAX_VALUE and is refused before any pixel array is
		// sized.
		if( width <= 0 || height == 0 || width * height > Integer.MAX_VALUE )
			throw new BMPException( "Bitmap#load: Bad image size." );
		
		// Full colour means getColorCount() returned 0, which happens at 24 bits per pixel with no
		// colour-used count. Other bit counts without that count throw from getColorCount.
		if( bmpih.isFullColor() ){
			return BMPFullColor.load( bmpfh, bmpih, wff );
		}else{
			return BMPIndexColor.load( bmpfh, bmpih, wff );
		}
	}

	/**
	 * Bitmap ファイルを読み込み、Bitmap に変換して返却します。<br>
	 * @param fnm 読み込むファイルの名前
	 * @return 読み込んだ Bitmap の内容
	 */
	public static Bitmap load( final String fnm ) throws Exception {
		// The stream is closed in finally whether loading succeeds or throws. An error from close
		// is dropped so it cannot replace the result or the original exception.
		final InputStream iStrm = new FileInputStream( fnm );
		
		try {
			return load( iStrm );
		} catch( Exception e ) {
			throw e;
		} finally {
			try {
				iStrm.close();
			} catch( Exception ex ) {
				;
			}
		}
	}

	/**
	 * バイナリの入力ストリームから Bitmap を読み込み、BufferdImage として返却します。
	 * @param iStrm 読み込むバイナリの入力ストリーム
	 * @return 読み込んだ Bitmap の内容
	 */
	public static BufferedImage loadImage( final InputStream iStrm ) throws Exception {
		return bitmap2image( load( iStrm ) );
	}
	
	/**
	 * Bitmap ファイルを読み込み、BufferdImage に変換して返却します。<br>
	 * @param fnm 読み込むファイルの名前
	 * @return 読み込んだ Bitmap の内容
	 */
	public static BufferedImage loadImage( final String fnm ) throws Exception {
		return bitmap2image( load( fnm ) );
	}
	
	/**
	 * BMPそのままではImageConsumerが読み込みをしてくれないので、<br> 
	 * PixelGrabberを利用してBufferedImageに変換する。
	 * @param bmp 変換する対象 Bitmap
	 * @return 変換された BufferedImage
	 */
	private static BufferedImage bitmap2image( final Bitmap bmp ) throws Exception {
		final int imageWidth = bmp.getWidth();
		final int imageHeight = bmp.getHeight();
		if( imageWidth <= 0 || imageHeight <= 0 || (long) imageWidth * imageHeight > Integer.MAX_VALUE )
			throw new BMPException( "Bitmap#loadImage: Bad image size." );
		final int pixels[] = new int[ imageWidth * imageHeight ];

		// Offset 0 and scan size imageWidth place pixel (x, y) at index y * imageWidth + x.
		// grabPixels waits while the grabber calls startProduction on this Bitmap.
		final PixelGrabber grabber = new PixelGrabber( bmp, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth );
		grabber.grabPixels();
		
		// An aborted grab leaves the array incomplete, so it is reported instead of being returned
		// as a partial image.
		if( ( grabber.getStatus() & ImageObserver.ABORT ) != 0 )
			throw new BMPException( "Bitmap#loadImage: Failed pixel grabbing." );
		
		final BufferedImage image = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB );
		image.setRGB( 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth );
		return image;
	}
	
	/**
	 * Bitmap ファイルを読み込み、ImageIcon に変換して返却します。<br>
	 * @param fnm 読み込むファイルの名前
	 * @return 読み込んだ Bitmap の内容
	 */
	public static ImageIcon loadIcon( final String fnm ) throws Exception {
		return new ImageIcon( loadImage( fnm ) );
	}
	
	/**
	 * バイナリの入力ストリームから Bitmap を読み込み、ImageIcon として返却します。
	 * @param iStrm 読み込むバイナリの入力ストリーム
	 * @return 読み込んだ Bitmap の内容
	 */
	public static ImageIcon loadIcon( final InputStream iStrm ) throws Exception {
		return new ImageIcon( loadImage( iStrm ) );
	}
	
	private BitmapFileHeader bmpfh;
	private BitmapInfoHeader bmpih;
	private ColorModel colormodel;
	/**
	 * Non-null only inside addConsumer, so subclasses can reach the consumer from setPixelData.
	 */
	private ImageConsumer ic;
	
	protected Bitmap( BitmapFileHeader bmpfh, BitmapInfoHeader bmpih, ColorModel colormodel ) {
		this.bmpfh = bmpfh;
		this.bmpih = bmpih;
		this.colormodel = colormodel;
		this.ic = null;
	}
	
	protected abstract void setPixelData();
	
	protected BitmapFileHeader getFileHeader() {
		return bmpfh;
	}
	
	protected BitmapInfoHeader getInfoHeader() {
		return bmpih;
	}
	
	protected ImageConsumer getImageConsumer() {
		return ic;
	}
	
	protected ColorModel getColorModel() {
		return colormodel;
	}
	
	public int getWidth() {
		return getInfoHeader().getWidth(); 
	}
	
	public int getHeight() {
		return getInfoHeader().getHeight(); 
	}
	
	/**
	 * All delivery happens synchronously inside this call: dimensions, empty properties, colour
	 * model, hints promising one complete top-down pass, then the pixels and STATICIMAGEDONE.
	 * Because ic is cleared at the end, isConsumer reports false afterwards.
	 */
	public synchronized void addConsumer( final ImageConsumer ic ) {
		this.ic = ic;
		if( this.ic != null ) {
			this.ic.setDimensions(bmpih.getWidth(), bmpih.getHeight());
			this.ic.setProperties(new Hashtable<>());
			this.ic.setColorModel(colormodel);
			this.ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
			               | ImageConsumer.COMPLETESCANLINES
			               | ImageConsumer.SINGLEFRAME
			               | ImageConsumer.SINGLEPASS);
			this.setPixelData();
			this.ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
		this.ic = null;
	}
	
	public void startProduction( final ImageConsumer ic ) {
		this.addConsumer( ic );
	}
	
	public synchronized boolean isConsumer( final ImageConsumer ic ) {
		if( ic == this.ic )
			return true;
		else
			return false;
	}

	public synchronized void removeConsumer( final ImageConsumer ic ) {
		if( this.ic == ic )
			this.ic = null;
	}

	public void requestTopDownLeftRightResend( final ImageConsumer ic ) {
		; // All pixels are delivered at once in addConsumer, so nothing to resend.
	}
}
