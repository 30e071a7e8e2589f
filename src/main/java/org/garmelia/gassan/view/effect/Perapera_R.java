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

		// As in Perapera_L, the legs, w - o, pass w+h by the last of the 20 steps.
		int v = (w + h) / 20 + 1;
		int o = w - v;

		for (int i = 0; i < 20; i++) {
			// Right triangle anchored at the bottom-right corner, with both legs of length w - o.
			int[] x = { w, o, w };
			int[] y = { h, h, h - w + o };

			g.setClip(new Polygon(x, y, 3));
			g.drawImage(getAfterImage(), 0, 0, getComponent());
			timer(25);
			o = o - v;
		}
		g.dispose();

	}

}
