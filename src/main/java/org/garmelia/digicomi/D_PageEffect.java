/*
 * Page-turn animation between two spreads, painted offscreen and copied to the component after
 * each step. Starting from the before image, the old left page shrinks toward the center over
 * rate+1 frames while white fills the uncovered strip. After a pause, the new right page widens
 * from the center to the right edge, and a final pause follows. Both setters must supply their
 * images before run; otherwise run draws nothing.
 */
package org.garmelia.digicomi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import org.garmelia.gassan.view.effect.ExchangeEffect;
import org.garmelia.gassan.view.effect.ExchangeEffectException;

/**
 * ページフォールダ効果
 */
public class D_PageEffect extends ExchangeEffect {
	private Image previousLeftImage = null;
	private Image afterRightImage = null;
	/**
	 * Delay passed to the inherited timer after each frame; each pause is seven times this. rate
	 * is the number of steps per phase.
	 */
	private static int timer = 25;
	private static int rate = 10;
	public D_PageEffect() {
		super();
	}
	/**
	 *  初期化処理は不要。
	 */
	public void init() throws ExchangeEffectException {
	}
	/**
	 *  左画像の処理
	 */
	private void leftImageOperate(Graphics graphics, int x) {
		graphics.setColor(Color.white);
		int sizeY = (int) getImageSize().getHeight();
		// Whites out the strip from 0 to x that the shrinking page has uncovered.
		graphics.fillRect(0, 0, x, sizeY);
		// Example with width 800 and x=120: the old left page is scaled into x 120 to 400, a width
		// of 280.
		int rectX =
			(int) getImageSize().getWidth() / 2 - x;
		graphics.drawImage(
			previousLeftImage,
			x,
			0,
			rectX,
			sizeY,
			getComponent());
	}
	/**
	 *  右画像の処理
	 */
	private void rightImageOperate(Graphics graphics, int x) {
		int sizeY = (int) getImageSize().getHeight();
		int imageX = (int) getImageSize().getWidth() / 2;
		// Example with width 800 and x=520: the new right page is scaled to width 120 starting at
		// x=400.
		int rectX = x - (int) getImageSize().getWidth() / 2;
		graphics.drawImage(
			afterRightImage,
			imageX,
			0,
			rectX,
			sizeY,
			getComponent());
	}
	/**
	 * 左画像を縮めてから右画像を広げて表示する。
	 */
	public void run() {
		if ((getImageSize() != null)
			&& (getComponent() != null)
			&& (getBeforeImage() != null)
			&& (getAfterImage() != null)
			&& (afterRightImage != null)
			&& (previousLeftImage != null)) {
			Image effectImage =
				getComponent().createImage(
					(int) getImageSize().getWidth(),
					(int) getImageSize().getHeight());
			Graphics g1 = getComponent().getGraphics();
			Graphics graphics = effectImage.getGraphics();
			graphics.setColor(Color.black);
			graphics.drawImage(getBeforeImage(), 0, 0, getComponent());
			int x = 0;
			// With width 800, sizeX is 40 and x runs 0, 40, ... 400 over 11 frames, so the last
			// frame collapses the left page to width 0. Integer division can stop short, for
			// example width 810 still ends at 400.
			int sizeX = (int) getImageSize().getWidth() / 2 / rate;
			for (int index = 0; index <= rate; index++) {
				leftImageOperate(graphics, x);
				timer(timer);
				g1.drawImage(effectImage, 0, 0, getComponent());
				x = x + sizeX;
			}
			// 表示ポーズ
			timer(timer * 7);
			// 右画像の開始
			x = (int) getImageSize().getWidth() / 2;
			sizeX = (int) getImageSize().getWidth() / 2 / rate;
			for (int index = 0; index <= rate; index++) {
				rightImageOperate(graphics, x);
				timer(timer);
				g1.drawImage(effectImage, 0, 0, getComponent());
				x = x + sizeX;
			}
			// 表示ポーズ
			timer(timer * 7);
			graphics.dispose();
			g1.dispose();
		}
	}
	/**
	 * setAfterRightImage 表示される右画像を取り込む。
	 * @param afterRightImage Image
	 */
	public void setAfterRightImage(Image afterRightImage) {
		this.afterRightImage = afterRightImage;
	}
	/**
	 * setPreviousLeftImage 消滅する左画像を取り込む。
	 * @param previousLeftImage Image
	 */
	public void setPreviousLeftImage(Image previousLeftImage) {
		this.previousLeftImage = previousLeftImage;
	}
}
