package org.garmelia.gassan.view.effect;

import java.awt.Graphics;
import java.awt.geom.Ellipse2D;

/**
 * 楕円形
 * -------------------------------------------------------
 *               |
 *               |-----|
 *               |     |-----|
 *               |    *|     |-----|
 *               |-----|     |     |
 *           -----     |-----|     |
 *           |     |-----|    *|     |
 *           |     |     |-----|     |
 *           |     |    *|     |     |
 *           |     |-----|     |-----|
 * ------------|     |-----|     |
 *             |-----|     |-----|
 *                   |     |
 *                   |-----|
 * -----------------------------------------------------------
 *
 */
public class Ellipse extends ExchangeEffect {
	/** パタパタ速度 */
	static private int per = 16;
	/** タイマー */
	static private int timer = 25;

	/**
	 * 円を作成する
	 * @param centerX 中心 X
	 * @param centerY 中心 Y
	 * @param radius 半径
	 * @return 作成した円
	 */
	private Ellipse2D.Double createEllipse2D(double centerX, double centerY, double radius) {
		// Converts a center and radius to the bounding box that Ellipse2D expects.
		return new Ellipse2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2);
	}

	public void init() { }

	/**
	 * エフェクトの本体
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

		// 完成形
		int w = (int) getImageSize().getWidth();
		int h = (int) getImageSize().getHeight();

		// The circle grows from the image center.
		int x = w / 2;
		int y = h / 2;

		int r;
		// 半径の増分
		if (w > h) {
			// The radius step is chosen so the last circle, of radius r*per, reaches the corners,
			// half the diagonal away, which is at most (w + h/2)/2. For example, w=640 and h=480
			// with per=16 give r=28, and 28*16=448, past 400.
			r = (w + h / 2) / per / 2 + 1;
		} else {
			r = (h + w / 2) / per / 2 + 1;
		}

		g.drawImage(getBeforeImage(), 0, 0, getComponent());
		// The radius grows by r each iteration, from r up to r*per.
		int radius = r;
		for (int i = 1; i <= per; i++) {
			// クリッピング範囲を設定
			g.setClip(createEllipse2D(x, y, radius));
			// クリッピング範囲を設定して画像を変える
			g.drawImage(getAfterImage(), 0, 0, getComponent());
			// 時間待つ
			timer(timer);
			// 次のため設定
			radius = r * (i + 1);
		}
		g.dispose();

	}

}
