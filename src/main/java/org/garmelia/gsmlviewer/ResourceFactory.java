package org.garmelia.gsmlviewer;

import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import org.garmelia.gassan.view.loader.ImageLoader;

/**
 * ResourceFactory.java Factoryクラス
 *
 */
public class ResourceFactory {


  /**
   *
   * 画像を生成する
   *
   * @param url URL
   * @return Image
   */
	public static Image createImage( URL url ) {
		final String imageLoaderName = "org.garmelia.gassan.view.loader.DefaultImageLoader" ;
		return createImage( url, imageLoaderName ) ;
	}


  /**
   * 画像を生成する
   *
   * @param url URL
   * @param imageLoaderName String
   * @return Image
   */
	public static Image createImage( URL url, String imageLoaderName ) {
		Image image = null ;
		try {
			// A null URL or null loader name gives null without trying to load.
			if( url != null && imageLoaderName != null ) {
				ImageLoader loader = ImageLoader.create( imageLoaderName ) ;
				if( loader != null ) {
					loader.setSrc( url ) ;
					image = loader.getImage() ;
				}
			}
		} catch( Exception e ) {
			// Only reached with a non-null url, because the load attempt requires one.
			System.err.println( "Can not create image : " + url.toString()) ;
			image = null ;
		}

		return image ;
	}


  /**
   *
   * URLを生成する
   *
   * @param base URL
   * @param relative String
   * @return URL
   */
	public static URL createURL( URL base, String relative ) {
		URL url = null ;

		// baseを設定する
		String path = relative ;

		if( base != null ) {
			path = base.toString() + relative ;
		}

		// URLを生成する
		try {
			url = new URL( path ) ;
		} catch( MalformedURLException e ) {
			url = null ;
		}

		return url ;
	}
}
