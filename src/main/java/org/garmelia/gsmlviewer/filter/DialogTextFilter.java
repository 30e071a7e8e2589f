/*
 * Tints the text area of the image pane. filter_in saves the current picture, draws a
 * half-transparent blue rectangle over a copy at the filter's position and size, and shows the
 * copy. filter_out puts the saved picture back.
 */
package org.garmelia.gsmlviewer.filter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 *	ダイアログ風のfilterです
 * 
 */
public class DialogTextFilter extends ImagePaneFilter {
	Image cacheImage = null;

	private BufferedImage createFrameImage(Dimension d) {
		BufferedImage image =
			new BufferedImage(
				(int) d.getWidth(),
				(int) d.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, (int) d.getWidth(), (int) d.getHeight());
		return image;
	}

	private void drawFrame(Graphics2D g, Point p, Dimension d) {
		g.setComposite(
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// The SRC_OVER composite at 0.5 alpha blends the solid blue equally with the picture
		// beneath it.
		g.drawImage(createFrameImage(d), p.x, p.y, this.getImagePane());
	}

	protected void filter_in() {
		// Kept so that filter_out can restore the untinted picture, since only the copy is drawn
		// on.
		cacheImage = this.getImagePane().getDrawImage();
		BufferedImage image = this.createBufferedImage(cacheImage);
		this.drawFrame(
			image.createGraphics(),
			this.getPosition(),
			this.getSize());
		this.getImagePane().setDrawImage(image);
	}

	protected void filter_out() {
		this.getImagePane().setDrawImage(cacheImage);
	}
}
