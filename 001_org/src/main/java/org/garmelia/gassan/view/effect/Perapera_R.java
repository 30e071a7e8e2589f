package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * 右下から
 *
 */
public class Perapera_R extends ExchangeEffect {

	/**
	 * 初期化
	 */
	public void init() { }

	/**
	 * エフェクト本体
	 */
	public void run() {
		if ((getImageSize() == null)
			|| (getComponent() == null)
			|| (getBeforeImage() == null)
			|| (getAfterImage() == null)) {
			System.err.println("can not run : Perapear_R");
			return;
		}

		Graphics g = getComponent().getGraphics();

		// 完成形
		int w = (int) getImageSize().getWidth();
		int h = (int) getImageSize().getHeight();

		int v = (w + h) / 20;
		int o = w;

		for (int i = 0; i < 20; i++) {
			int[] x = { w, o, w };
			// o serves as the horizontal start and also as the y of the apex, so the triangle only
			// matches Perapera_L when w equals h.
			int[] y = { h, h, o };

			g.setClip(new Polygon(x, y, 3));
			g.drawImage(getAfterImage(), 0, 0, getComponent());
			timer(25);
			o = o - v;
		}

	}

}
