package org.garmelia.gassan.view.composer;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import org.garmelia.gassan.view.image.ImageCreater;
import org.garmelia.gassan.view.image.ImageCreaterException;

/**
 * Applies a mask image as alpha. Sources: index 0 is the picture and index 1 is the mask, each an
 * ImageCreater.
 */
public class MaskTransparentFilter extends Composer {
	/** マスクとして使用する画像 */
	private BufferedImage mask = null;

	/**
	 * コンストラクタ
	 */
	public MaskTransparentFilter(BufferedImage mask) {
		// The alpha depends on each pixel's position in the mask, so a palette cannot be filtered
		// on its own.
		canFilterIndexColorModel = false;
		this.mask = mask;
	}

	/**
	 * コンストラクタ (Composer.create から使用)
	 */
	public MaskTransparentFilter() {
		canFilterIndexColorModel = false;
	}

	/**
	 * 透過フィルタの実体
	 * @param x
	 * @param y
	 * @param rgb
	 * @return マスクに応じたアルファ値を適用した色
	 */
	public int filterRGB(int x, int y, int rgb) {
		int trans;
		try {
			// Only the mask's low byte (blue) is used. For example, with blue 0x40 the pixel alpha
			// is masked to 0xbf; white gives 0, fully transparent.
			trans = mask.getRGB(x, y) % 0x100;
			return rgb & (0xffffff + (0xff - trans) * 0x1000000);
		} catch (Exception e) {
			// Pixels outside the mask, or any pixel when the mask is null, keep their color
			// unchanged.
			return rgb;
		}

	}

	/**
	 * マスク画像を透過画像として使用
	 * @param bufI 画像
	 * @param bufII マスク用画像
	 * @return 透過画像
	 */
	static public Image filtering(Image bufI, BufferedImage bufII) {
		return Toolkit.getDefaultToolkit().createImage(
			new FilteredImageSource(bufI.getSource(), new MaskTransparentFilter(bufII)));
	}

	/**
	 * 画像を作成して返す
	 */
	public Image getImage() throws ImageCreaterException {
		Image image = null;
		try {
			// 自分の前の作られた画像を取ってくる
			image = ((ImageCreater) getSource().get(0)).getImage();
			// MASK用の画像を取ってくる
			mask = createBufferedImage(((ImageCreater) getSource().get(1)).getImage());
			return Toolkit.getDefaultToolkit().createImage(
				new FilteredImageSource(image.getSource(), this));
		} catch (Exception e) {
			// Any failure, including a missing source element or a wrong type, becomes
			// ImageCreaterException.
			throw new ImageCreaterException();
		}

	}

}
