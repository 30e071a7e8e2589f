/*
 * Fades the image pane's picture down for full-screen text and back up afterwards. filter_in
 * copies the current picture into cacheImage and runs five darkening steps. filter_out runs five
 * brightening steps from that same cached copy, so the original picture returns at full
 * brightness.
 */
package org.garmelia.gsmlviewer.filter;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;

/**
 *
 *フェードイン＆フェードアウトを実現します
 *
 */


public class FullTextFilter extends ImagePaneFilter {
	private BufferedImage cacheImage = null;

	public static final int timer = 25;

	/**
	 * Imagepaneの処理を実現します
	 * @param reverse　反転
	 * @param image
	 */
	private void fadeRun(boolean reverse, BufferedImage image) {
		if (image == null) {
			return;
		}
		// Five steps, 100 ms apart. Fading down, the scale goes 255, 230, 205, 180, 155 out of
		// 255, ending near 61%. Fading back, it goes from 155 up to 255, ending on an exact copy.
		int r = 5, dimension;
		if (reverse) {
			dimension = 155;
		} else {
			dimension = 255;
		}
		BufferedImage dstImg =
			new BufferedImage(
				image.getWidth(),
				image.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		LookupOp r_op;
		byte r_lut[] = new byte[256];
		for (int index = 0; index < r; ++index) {
			for (int p = 0; p < 256; ++p) {
				// Scales every channel value by dimension/255, e.g. with 155, 200 becomes 121, and
				// 255 keeps every value.
				r_lut[p] = (byte) (p * dimension / 255);
			}
			// With a single table, the lookup applies to each colour band alike.
			r_op = new LookupOp(new ByteLookupTable(0, r_lut), null);
			r_op.filter(image, dstImg);
			// Each step is drawn straight onto the pane's graphics so that it shows during the
			// sleep; only the last step is stored as the draw image.
			Graphics g = this.getImagePane().getGraphics();
			g.drawImage(
				dstImg,
				0,
				0,
				this.getImagePane());
			g.dispose();
			this.timer(100);
			if (reverse) {
				dimension += 25;
			} else {
				dimension -= 25;
			}
		}
		this.getImagePane().setDrawImage(dstImg);
	}

	protected void filter_in() {
		cacheImage = this.createBufferedImage(this.getImagePane().getDrawImage());
		this.fadeRun(false, cacheImage);
	}
	protected void filter_out() {
		this.fadeRun(true, cacheImage);
	}
	/**
	 * ある時間Thread Sleep させるだけのloop
	 * @param t  timer interval
	 */
	protected void timer(int t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException e) {
		}
	}
}
