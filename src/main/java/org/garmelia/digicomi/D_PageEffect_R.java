/*
 * Mirror of D_PageEffect. The old right page shrinks from the right edge toward the center, with
 * white filling the part to its right. After a pause, the new left page widens from the center to
 * the left edge over the before image's left half, and a final pause follows. Both setters must
 * supply their images before run; otherwise run draws nothing.
 */
package org.garmelia.digicomi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import org.garmelia.gassan.view.effect.ExchangeEffect;
import org.garmelia.gassan.view.effect.ExchangeEffectException;

/**
 * ページフォールダ効果(逆方向)
 */
public class D_PageEffect_R extends ExchangeEffect {
	private Image previousRightImage = null;
	private Image afterLeftImage = null;
	private static int timer = 25;
	private static int rate = 10;
	public D_PageEffect_R() {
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
		int sizeY = (int) getImageSize().getHeight();
		int rectX =
			(int) getImageSize().getWidth() / 2 - x;
		graphics.drawImage(
			afterLeftImage,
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
		int rectX = x - imageX;
		// Scales the old right page into the span from 400 to x (for width 800), then whites out
		// everything from x rightwards.
		graphics.drawImage(previousRightImage,
			imageX, 0, rectX, sizeY, getComponent());
		graphics.setColor(Color.white);
		graphics.fillRect(
			x,
			0,
			(int) getImageSize().getWidth(),
			sizeY);
	}
	/**
	 * 右画像を縮めてから左画像を広げて表示する。
	 */
	public void run() {
		if ((getImageSize() != null)
			&& (getComponent() != null)
			&& (getBeforeImage() != null)
			&& (getAfterImage() != null)
			&& (afterLeftImage != null)
			&& (previousRightImage != null)) {
			Image effectImage =
				getComponent().createImage(
					(int) getImageSize().getWidth(),
					(int) getImageSize().getHeight());
			Graphics g1 = getComponent().getGraphics();
			Graphics graphics = effectImage.getGraphics();
			graphics.setColor(Color.black);
			graphics.drawImage(getBeforeImage(), 0, 0, getComponent());
			// With width 800, x goes 800, 760, ... 400 in steps of 40 over 11 frames.
			int x = (int) getImageSize().getWidth();
			int sizeX = (int) getImageSize().getWidth() / 2 / rate;
			for (int index = 0; index <= rate; index++) {
				rightImageOperate(graphics, x);
				timer(timer);
				g1.drawImage(effectImage, 0, 0, getComponent());
				x = x - sizeX;
			}
			// 表示ポーズ
			timer(timer * 7);
			// 左画像の開始
			x = (int) getImageSize().getWidth() / 2;
			for (int index = 0; index <= rate; index++) {
				leftImageOperate(graphics, x);
				timer(timer);
				g1.drawImage(effectImage, 0, 0, getComponent());
				x = x - sizeX;
			}
			// 表示ポーズ
			timer(timer * 7);
			graphics.dispose();
			g1.dispose();
		}
	}
	/**
	 * setAfterLeftImage 左側画像を取り込む。
	 * @param afterLeftImage Image
	 */
	public void setAfterLeftImage(Image afterLeftImage) {
		this.afterLeftImage = afterLeftImage;
	}
	/**
	 * setPreviousRightImage 右側画像を取り込む。
	 * @param previousRightImage Image
	 */
	public void setPreviousRightImage(Image previousRightImage) {
		this.previousRightImage = previousRightImage;
	}
}
