package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *  縦パタパタ
 *  
 *   -------------------------
 *   |  |     ||   |    |    |
 *   |  |     ||   |    |    |
 *  -------------------------
 */
public class Patapata_Width extends ExchangeEffect {
	/** パタパタ数 */
	static private int patapata = 16;

	/** タイマー */
	static private int timer = 25;

	/**
	 * 初期化  
	 */
	public void init() { }

	/**
	 * パタパタ  
	 * @param g Graphics
	 * @param x 横幅
	 */
	private void patapataDraw(Graphics g, int x) {
		// Strips repeat every 16 pixels; a narrower remainder at the right edge is a strip too.
		for (int i = 0; i < (((int) getImageSize().getWidth() + patapata - 1) / patapata); i++) {
			g.setClip(new Rectangle(i * patapata, 0, x, (int) getImageSize().getHeight()));
			g.drawImage(getAfterImage(), 0, 0, getComponent());
		}
	}

	/**
	 * エフェクトを実行する
	 */
	public void run() {
		if ((getImageSize() == null)
			|| (getComponent() == null)
			|| (getBeforeImage() == null)
			|| (getAfterImage() == null)) {
			System.err.println("can not run : Patapata_Width");
			return;
		}

		Graphics g = getComponent().getGraphics();
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
		// The width runs from 0 to 16, so the last pass uncovers each full strip.
		for (int i = 0; i <= patapata; i++) {
			patapataDraw(g, i);
			timer(timer);
		}
		g.dispose();

	}

}
