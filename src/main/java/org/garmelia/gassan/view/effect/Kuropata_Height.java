/*
 * Wipes from the before image to the after image through black, in 40 horizontal bands. The first
 * pass grows black over the before image, from the top and bottom bands toward the middle. The
 * second pass shows the after image and shrinks the black from the middle bands outward. Both
 * passes draw into an off-screen image that is copied to the screen each frame. The helpers read
 * the clock field that run advances.
 */
package org.garmelia.gassan.view.effect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * 上下黒ぱたぱた
 */
public class Kuropata_Height extends ExchangeEffect {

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
		// The black grows one pixel per frame once clock passes c, capped at the band height, and
		// rises from the band's bottom edge.
		int w = clock - c;
		if (w > patapataWidth) {
			w = patapataWidth;
		}
		g.fillRect(0, patapataWidth + patapataWidth * a - w, (int) getImageSize().getWidth(), w);
		g.fillRect(0, patapataWidth + patapataWidth * b - w, (int) getImageSize().getWidth(), w);
	}

	/**
	 * 黒くする
	 * @param g Graphics
	 * @param a 上
	 * @param b 下
	 */
	private void fillRect_Black(Graphics g, int a, int b) {
		g.fillRect(0, patapataWidth * a, (int) getImageSize().getWidth(), patapataWidth);
		g.fillRect(0, patapataWidth * b, (int) getImageSize().getWidth(), patapataWidth);
	}
	/**
	 * 塗りつぶしをクリアする
	 * @param g Graphics
	 * @param a 上
	 * @param b 下
	 * @param c clock
	 */
	private void fillRect_Clear(Graphics g, int a, int b, int c) {
		// The remaining black shrinks one pixel per frame toward the band's top edge, with 0 as
		// the floor.
		int w = patapataWidth - (clock - c);
		if (w < 0) {
			w = 0;
		}

		g.fillRect(0, patapataWidth * a, (int) getImageSize().getWidth(), w);
		g.fillRect(0, patapataWidth * b, (int) getImageSize().getWidth(), w);
	}

	/**
	 * 初期化
	 */
	public void init() {
		// 20個
		patapataWidth = ((int) getImageSize().getHeight() / 2) / patapata;
	}

	/**
	 * エフェクトを実行する
	 */
	public void run() {
		if ((getImageSize() == null)
			|| (getComponent() == null)
			|| (getBeforeImage() == null)
			|| (getAfterImage() == null)) {
			System.err.println("can not run : Kuropata_Height");
			return;
		}

		Image memoryImage =
			getComponent().createImage(
				(int) getImageSize().getWidth(),
				(int) getImageSize().getHeight());
		Graphics g = getComponent().getGraphics();
		Graphics mem = memoryImage.getGraphics();

		// 黒く
		mem.setColor(Color.black);
		mem.drawImage(getBeforeImage(), 0, 0, getComponent());
		// Runs 41 frames, clock 0 to 40. Pair i starts once clock exceeds i, so pair 1 is the
		// outermost bands 0 and 39.
		do {
			for (int i = 1; i <= patapata; i++) {
				int a = i - 1;
				int b = (patapata * 2) - i;

				if (clock > i) {

					fillRect(mem, a, b, i);
				}

			}
			g.drawImage(memoryImage, 0, 0, getComponent());
			timer(timer);
			clock++;

		} while (clock <= 40);

		// Resetting clock lets the second pass, and any later run, start from 0.
		clock = 0;
		do {

			mem.drawImage(getAfterImage(), 0, 0, getComponent());

			for (int i = 1; i <= patapata; i++) {
				// Here pair 1 is the middle bands 19 and 20, so the after image is revealed from
				// the middle outward.
				int a = (patapata - 1) - (i - 1);
				int b = (patapata) + (i - 1);
				if (clock > i) {
					fillRect_Clear(mem, a, b, i);
				} else {
					fillRect_Black(mem, a, b);
				}
			}
			g.drawImage(memoryImage, 0, 0, getComponent());
			timer(timer);
			clock++;

		} while (clock <= 40);

		clock = 0;
		mem.dispose();
		g.dispose();

	}

}
