/*
 * Wipes from the before image to the after image in vertical strips 16 pixels wide. Each frame
 * widens a clip at every strip's left edge by one pixel, redraws the whole after image through it,
 * then pauses with `timer(25)`.
 */
package org.garmelia.gassan.sample;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.garmelia.gassan.view.effect.ExchangeEffect;

public class SampleEffect extends ExchangeEffect {
	//短冊の幅（描画ステップ数）
	private static int patapata = 16;

	//アニメーション間隔
	private static int timer = 25;

public SampleEffect() {
	super();
}
public void init() {
}
private void patapataDraw(Graphics g, int offset) {
	//各短冊の左端から offset 幅だけ新しい画像を描く（右端の半端な短冊も含む）
	for(int j = 0; j < ((int)this.getImageSize().getWidth() + patapata - 1)/patapata; j++) {
		// With width 100 there are (100+15)/16 = 7 strips, the last starting at x=96 and cut off
		// by the edge.
		g.setClip(new Rectangle(j*patapata, 0, offset, (int)this.getImageSize().getHeight() ) );
		g.drawImage(this.getAfterImage(), 0, 0, this.getComponent() );
	}
}
public void run() {
	// All four inputs must be set; otherwise nothing is drawn.
	if(this.getImageSize() == null || this.getComponent() == null ||
		this.getBeforeImage() == null || this.getAfterImage() == null ) {
		System.err.println("can not run : SampleEffect");
		return;
	}
	Graphics g = this.getComponent().getGraphics();

	g.drawImage(this.getBeforeImage(), 0, 0, this.getComponent() );
	// Inclusive bound so the last frame clips each strip at its full 16 pixels; i=0 draws nothing.
	for(int i = 0; i <= patapata; i++) {
		patapataDraw(g, i);

		this.timer(timer);
	}
	g.dispose();
}
}
