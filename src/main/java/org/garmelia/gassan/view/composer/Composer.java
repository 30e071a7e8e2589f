/*
 * Builds images from source image creators, as an RGBImageFilter that is also an ImageCreater.
 * create loads a subclass by reflection, and the caller then sets the component, the parameter map
 * and the source list. The subclass's getImage reads that state to produce its result.
 * createBufferedImage gives subclasses a drawable copy of an image, or a blank one sized to the
 * component.
 */
package org.garmelia.gassan.view.composer;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.util.List;
import java.util.Map;

import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Composerの親
 * 使用するComposerはすべてこれを継承すること
 *
 */
public abstract class Composer extends RGBImageFilter implements ImageCreater {

	/** 対象のComponent */
	private Component comp = null;

	/** パラメータ */
	private Map param = null;

	/** 参照 */
	private List source = null;

	/**  <i>org.garmelia.gassan.view.composer.</i>  */
	public static final String packageName = "org.garmelia.gassan.view.composer.";

	/**
	 * Composerを作成する
	 * 
	 * @param className 対象となるComposer名
	 * @return 対象となるComposer
	 */
	static public Composer create(String className) throws ImageCreaterException {
		Composer composer = null;
		// 完全名で試してみる
		try {
			// A missing class and a class that is not a Composer both reach the catch, because the
			// failed cast is caught too.
			composer =
				(org.garmelia.gassan.view.composer.Composer) Class.forName(className).newInstance();
		} catch (Exception e) {
			composer = null;
		}
		if (composer == null) {
			// だめならば...パッケージ名をつけて...
			try {
				// For example "MaskTransparentFilter" fails above, then loads here as
				// org.garmelia.gassan.view.composer.MaskTransparentFilter through its no-argument
				// constructor.
				composer =
					(
						org.garmelia.gassan.view.composer.Composer) Class
							.forName(packageName + className)
							.newInstance();
			} catch (Exception e) {
				// Both lookups failed, so the name goes to stderr and the caller gets an
				// ImageCreaterException with no message.
				System.err.println("Can not create Composer : " + className);
				throw new ImageCreaterException();
			}
		}

		return composer;
	}

	/**
	 * BufferedImageの作成
	 * 
	 * @param img 作りたい画像
	 * @return 作られた画像
	 */
	protected BufferedImage createBufferedImage(Image img) {
		BufferedImage bi = null;
		if (img != null) {
			// The component serves only as image observer here, so the image must already be
			// loaded, since getWidth returns -1 while the size is unknown.
			bi =
				new BufferedImage(
					img.getWidth(getComponent()),
					img.getHeight(getComponent()),
					BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = bi.createGraphics();
			g.drawImage(img, 0, 0, getComponent());
			g.dispose();
		} else {
			// With no image, the result is an all-black buffer the size of the component, so the
			// component must be set.
			bi =
				new BufferedImage(
					(int) getComponent().getSize().getWidth(),
					(int) getComponent().getSize().getHeight(),
					BufferedImage.TYPE_INT_RGB);
		}
		return bi;
	}

	/**
	 * 対象となるComponentを返す
	 * @return 対象となるComponent
	 */
	public Component getComponent() {
		return comp;
	}

	/**
	 * 指定されたパラメーターを返す
	 */
	public Map getParam() {
		return param;
	}

	/**
	 * 参照画像を返す
	 */
	public List getSource() {
		return source;
	}

	/**
	 * 対象となるComponentを設定する
	 * @param component 対象となるComponent
	 */
	public void setComponent(Component component) {
		comp = component;
	}

	/**
	 * パラメーターを設定する
	 */
	public void setParam(Map param) {
		this.param = param;
	}

	/**
	 * 参照画像を設定する
	 */
	public void setSource(List list) {
		source = list;
	}

	/**
	 * 画像を作成して返す
	 */
	public abstract Image getImage() throws ImageCreaterException;

}
