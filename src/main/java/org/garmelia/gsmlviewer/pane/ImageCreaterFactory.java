/*
 * Turns scenario elements into ImageCreater objects. An image element becomes an ImageLoader for a
 * file under the element's base URL. A filter element becomes a Filter with parameters and one
 * image source. A composer element becomes a Composer with parameters and a list of images and
 * filters in child order, built by calling the other two methods. Any failure inside a method
 * surfaces as a new ImageCreaterException, and getImagePoint gives where a created image is drawn.
 */
package org.garmelia.gsmlviewer.pane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.view.composer.Composer;
import org.garmelia.gassan.view.filter.Filter;
import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;
import org.garmelia.gassan.view.loader.ImageLoader;

/**
 *
 * ImageCreaterを生成するFactory
 * 
 */

public class ImageCreaterFactory {

	/**
	 * Child names other than param, image and filter are skipped, and a failed nested image or
	 * filter aborts the whole composer.
	 */
	public static ImageCreater createComposer(GElement anElement, Component com)
		throws ImageCreaterException {
		Composer composer = null;
		String CompName = anElement.getAttributeValue("name");
		Hashtable param;
		Vector source;
		GElementList list = anElement.getChildElements();
		list.first();
		try {
			composer = Composer.create(CompName);
			param = new Hashtable();
			source = new Vector();
			GElement item = list.item();
			//	引数の設定を行う
			while (item != null) {
				//		<param>の場合
				if (item.getName().equals("param")) {
					// Hashtable rejects null keys and values, so a param without a name or value
					// makes the composer fail.
					param.put(
						item.getAttributeValue("name"),
						item.getAttributeValue("value"));
					//		<image>の場合
				} else if (item.getName().equals("image")) {
					// ImageCreaterFactoryで画像を作成
					ImageCreater image = ImageCreaterFactory.createImageLoader(item);
					source.add(image);
					//		<filter>の場合
				} else if (item.getName().equals("filter")) {
					ImageCreater filter =
						ImageCreaterFactory.createFilter(item);
					source.add(filter);
			        }
				//次の要素に移動
				list.next();
				item =
					list.item();
			        }
			composer.setComponent(com);
			composer.setParam(param);
			composer.setSource(source);
		} catch (Exception ex) {
			throw new ImageCreaterException();
		}
		return composer;
	}

	/**
	 * Only param and image children are used. When several image children exist, the last one
	 * becomes the source, and with none the source stays null.
	 */
	public static ImageCreater createFilter(GElement anElement)
		throws ImageCreaterException {
		Filter filter = null;
		String filterName = anElement.getAttributeValue("name");
		Hashtable param;
		GElementList list = anElement.getChildElements();
		list.first();
		try {
			filter = Filter.create(filterName);
			param = new Hashtable();
			ImageCreater source = null;
			GElement item = list.item();
			//	子要素のすべての処理
			while (item != null) {
				//		<param>の場合
				if (item.getName().equals("param")) {
					param.put(
						item.getAttributeValue("name"),
						item.getAttributeValue("value"));
					//		<image>の場合
				} else if (item.getName().equals("image")) {
					source = ImageCreaterFactory.createImageLoader(item);
				}
				list.next();
				item =
					list.item();
			}
			filter.setParam(param);
			filter.setSource(source);
		} catch (Exception ex) {
			throw new ImageCreaterException();
		}

		return filter;
	}

	public static ImageCreater createImageLoader(GElement anElement)
		throws ImageCreaterException {
		ImageLoader loader = null;
		URL url = anElement.getBaseURL();
		String file = anElement.getAttributeValue("file");
		String loaderName = anElement.getAttributeValue("loader");
		try {
			//ベースURLとファイル名から画像のURLを作成
			String imagePath = url.toString() + file;
			URL imageurl = new URL(imagePath);
			//画像を取得
			if (loaderName != null) {
				loader = ImageLoader.create(loaderName);
				loader.setSrc(imageurl);
			} else {
				loader =
					ImageLoader.create(
						"org.garmelia.gassan.view.loader.DefaultImageLoader");
				loader.setSrc(imageurl);
			}
		} catch (Exception ex) {
			throw new ImageCreaterException();

		}
		return loader;
	}

//	position属性からPointを取得する
	public static Point getImagePoint(GElement item, Dimension size) {
		Point point =
			null;
		// Named positions split the width into thirds at y 0: for a width of 640, left is x 0,
		// center is 213 and right is 426, since 640/3*2 = 426.67 is truncated.
		String pos = item.getAttributeValue("position");
		if (pos
			!= null) {
			if (pos.equals("left")) {
				point = new Point(0, 0);
			} else if (pos.equals("center")) {
				point = new Point((int) (size.getWidth() / 3), 0);
			} else if (pos.equals("right")) {
				point = new Point((int) (size.getWidth() / 3 * 2), 0);
			}
		}
		// Reached when the position is absent or unrecognised; a missing or non-numeric x or y
		// becomes 0.
		if (point == null) {
			//x,y属性からポイントを算出
			String x = item.getAttributeValue("x");
			String y = item.getAttributeValue("y");
			int ix = 0;
			int iy = 0;
			try {
				ix =
					Integer.parseInt(x);
			} catch (Exception e) {
				ix =
					0;
			}
			try {
				iy =
					Integer.parseInt(y);
			} catch (Exception e) {
				iy =
					0;
			}
			point =
				new Point(ix, iy);
		}
		return point;
	}
}
