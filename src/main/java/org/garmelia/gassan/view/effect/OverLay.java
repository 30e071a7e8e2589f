package org.garmelia.gassan.view.effect;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * From下に徐々に重ねる
 *
 */
public class OverLay extends ExchangeEffect {

	/**
	 * 初期化
	 */
	public void init() { }

	/**
	 * エフェクトの本体
	 */
	public void run() {
		if ((getImageSize() == null)
			|| (getComponent() == null)
			|| (getBeforeImage() == null)
			|| (getAfterImage() == null)) {
			System.err.println("can not run : OverLay");
			return;
		}

		// 回数
		int kaisu = 5;
		// アルファ値
		float alpha = 1f;

		Graphics g = getComponent().getGraphics();

		// Five frames, 100 ms apart, with alpha 1.0, 0.75, 0.5, 0.25 and 0 for the before image,
		// so the last frame shows the after image alone.
		for (int i = 0; i < kaisu; i++) {
			// The cast assumes createImage returns a BufferedImage; it returns null for a
			// component that is not displayable.
			BufferedImage memoryImage =
				(BufferedImage) getComponent().createImage(
					(int) getImageSize().getWidth(),
					(int) getImageSize().getHeight());
			// 各描画の設定
			Graphics2D g2 = memoryImage.createGraphics();

			g2.drawImage(getAfterImage(), 0, 0, getComponent());
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g2.drawImage(getBeforeImage(), 0, 0, getComponent());
			g.drawImage(memoryImage, 0, 0, getComponent());
			g2.dispose();
			alpha = alpha - 1f / (kaisu - 1);
			timer(100);
		}
		g.dispose();

	}

}
