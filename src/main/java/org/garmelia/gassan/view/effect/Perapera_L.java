package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * 左下から
 *
 */
public class Perapera_L extends ExchangeEffect {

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
			System.err.println("can not run : Perapear_L");
			return;
		}

		Graphics g = getComponent().getGraphics();

		// 完成形
		int w = (int) getImageSize().getWidth();
		int h = (int) getImageSize().getHeight();

		// The step is sized so that, over 20 steps, the triangle legs pass w+h, enough for the
		// hypotenuse to pass the top-right corner.
		int v = (w + h) / 20 + 1;
		int o = v;

		for (int i = 0; i < 20; i++) {
			// Right triangle anchored at the bottom-left corner, with both legs of length o.
			int[] x = { 0, o, 0 };
			int[] y = { h, h, h - o };

			g.setClip(new Polygon(x, y, 3));
			g.drawImage(getAfterImage(), 0, 0, getComponent());
			timer(25);
			o = o + v;
		}
		g.dispose();

	}

}
