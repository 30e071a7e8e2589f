package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * 上下のみぱたぱた
 */
public class Patapata_Height_R extends ExchangeEffect {

	/** パタパタの横 */
	private int patapataWidth = 0;

	/** 変化量 */
	private int clock = 0;

	/** パタパタ数 */
	static private int patapata = 20;

	/** タイマー */
	static private int timer = 25;

	/**
	 * 黒くする
	 * @param g Graphics
	 * @param a 上
	 * @param b 下
	 */
	private void fillRect_Black(Graphics g, int a, int b) {
		// Restores the before image over the whole band; this is used until clock passes i.
		g.setClip(new Rectangle(0, patapataWidth * a, (int) getImageSize().getWidth(), patapataWidth));
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
		g.setClip(new Rectangle(0, patapataWidth * b, (int) getImageSize().getWidth(), patapataWidth));
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
	}
	/**
	 * 塗りつぶしをクリアする
	 * @param g Graphics
	 * @param a 上
	 * @param b 下
	 * @param c clock
	 */
	private void fillRect_Clear(Graphics g, int a, int b, int c) {
		// Each band of the before image shrinks by one pixel per tick after clock passes c, which
		// reveals the after image beneath.
		int w = patapataWidth - (clock - c);
		if (w < 0) {
			w = 0;
		}

		g.setClip(new Rectangle(0, patapataWidth * a, (int) getImageSize().getWidth(), w));
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
		g.setClip(new Rectangle(0, patapataWidth * b, (int) getImageSize().getWidth(), w));
		g.drawImage(getBeforeImage(), 0, 0, getComponent());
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
			System.err.println("can not run Patapata_Height_R");
			return;
		}

		Image memoryImage =
			getComponent().createImage(
				(int) getImageSize().getWidth(),
				(int) getImageSize().getHeight());
		Graphics g = getComponent().getGraphics();

		do {
			// A new Graphics is taken each frame because setClip changes the old one; it is
			// disposed at the end of the frame.
			Graphics mem = memoryImage.getGraphics();
			mem.drawImage(getAfterImage(), 0, 0, getComponent());
			for (int i = 1; i <= patapata; i++) {
				// Index 0 is the band next to the center, so the reveal spreads outwards from the
				// middle.
				int a = (patapata - 1) - (i - 1);
				int b = (patapata) + (i - 1);
				if (clock > i) {
					fillRect_Clear(mem, a, b, i);
				} else {
					fillRect_Black(mem, a, b);
				}
			}
			g.drawImage(memoryImage, 0, 0, getComponent());
			mem.dispose();
			timer(timer);
			clock++;

		} while (clock <= 40);

		clock = 0;
		g.dispose();

	}

}
