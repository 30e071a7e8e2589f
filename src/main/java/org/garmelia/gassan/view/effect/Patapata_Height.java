package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * 上下のみぱたぱた
 * 
 * <pre>
 *   ----------- patapataWidth
 *   |   |-----|   |
 *   |   |     |---|
 *--------------------todoBoxY 
 *   |   |-----|   |
 *   |   |     |   |
 *------|-----|-----------todoBoxY etc
 *
 *   |   |     |   |
 * -----------------------
 *</pre>
 *
 * 
 */
public class Patapata_Height extends ExchangeEffect {

	/** パタパタの横 */
	private int patapataWidth = 0;

	/** 変化量 */
	private int clock = 0;

	/** パタパタ数 */
	static private int patapata = 20;

	/** タイマー */
	static private int timer = 25;

	/**
	 * パタパタ
	 * @param g Graphics
	 * @param a 上
	 * @param b 下
	 * @param c clock
	 */
	private void fillRect(Graphics g, int a, int b, int c) {
		// The same staggered growth as Kuropata_Height, but the after image shows through clip
		// rectangles instead of black fills.
		int w = clock - c;
		if (w > patapataWidth) {
			w = patapataWidth;
		}

		g.setClip(new Rectangle(0, patapataWidth + patapataWidth * a - w, (int) getImageSize().getWidth(), w));
		g.drawImage(getAfterImage(), 0, 0, getComponent());

		g.setClip(new Rectangle(0, patapataWidth + patapataWidth * b - w, (int) getImageSize().getWidth(), w));
		g.drawImage(getAfterImage(), 0, 0, getComponent());

	}

	/**
	 * 初期化
	 */
	public void init() {
		// 20個, rounded up so the bands cover the whole height
		patapataWidth = ((int) getImageSize().getHeight() + patapata * 2 - 1) / 2 / patapata;
	}

	/**
	 * エフェクトを実行する
	 */
	public void run() {
		if ((getImageSize() == null)
			|| (getComponent() == null)
			|| (getBeforeImage() == null)
			|| (getAfterImage() == null)) {
			System.err.println("can not run : Patapata_Height");
			return;
		}

		Graphics g = getComponent().getGraphics();
		// Drawing goes straight to the screen with no back buffer; the clip stays set to the last
		// band afterwards.
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
		do {
			for (int i = 1; i <= patapata; i++) {
				// a counts from the top and b from the bottom, so the two halves meet in the
				// middle.
				int a = i - 1;
				int b = (patapata * 2) - i;

				if (clock > i) {
					fillRect(g, a, b, i);
				}

			}
			timer(timer);
			clock++;

		} while (clock <= 40);

		clock = 0;
		g.dispose();

	}

}
