package org.garmelia.gassan.view.effect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * 黒ぱたぱた
 * 1.黒画像がクリア画像まで伸びる
 * 2.クリア画像がバーをさく
 *
 */
public class Kuropata_Width extends ExchangeEffect {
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
	 * @param mem メモリーコンテキスト
	 * @param x 横幅
	 */
	private void patapataDraw(Graphics mem, int x) {
		// The integer division drops the last partial strip, so a remainder of width under 16
		// pixels never blackens.
		for (int i = 0; i < ((int) getImageSize().getWidth() / patapata); i++) {
			mem.fillRect(i * patapata, 0, x, (int) getImageSize().getHeight());
		}
	}

	/**
     * パタパタ Clear
     * @param mem メモリーコンテキスト
     * @param x 横幅
     */
	private void patapataDraw_Clear(Graphics mem, int x) {
		for (int i = 0; i < ((int) getImageSize().getWidth() / patapata); i++) {
			mem.fillRect(patapata + (i * patapata) - x, 0, x, (int) getImageSize().getHeight());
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
			System.err.println("can not run : Kuropata_Width");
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

		// The strip width grows from 0 to patapata (16), which makes the strips solid black by the
		// last step.
		for (int i = 0; i <= patapata; i++) {
			patapataDraw(mem, i);
			timer(timer);
			g.drawImage(memoryImage, 0, 0, getComponent());
		}

		// The screen holds on fully black for 7 frames before the reveal.
		timer(timer * 7);

		// The after image is redrawn every frame, and the black stripe of width i shrinks towards
		// the right edge of each strip, down to width 0 in the last frame.
		for (int i = patapata; i >= 0; i--) {
			mem.drawImage(getAfterImage(), 0, 0, getComponent());
			patapataDraw_Clear(mem, i);
			timer(timer);
			g.drawImage(memoryImage, 0, 0, getComponent());
		}
		mem.dispose();
		g.dispose();

	}

}
