/*
 * Base for transitions that repaint a component from a before image to an after image. create
 * loads a subclass by reflection. The caller then sets the component, both images, the image size
 * and the parameters, calls init, and then calls run. Subclasses read that state in run and paint
 * frame by frame, pausing with timer between frames.
 */
package org.garmelia.gassan.view.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * エフェクトの親
 * 使用するエフェクトはすべてこれを継承すること
 *
 */
public abstract class ExchangeEffect {

	/** 対象のComponent */
	private Component comp = null;

	/** 変化前画像 */
	private BufferedImage beforeImage = null;

	/** 変化後画像 */
	private BufferedImage afterImage = null;

	/** 画像のサイズ */
	private Dimension imageSize = null;

	/** パラメータ */
	private Map param = null;

	/**  <i>org.garmelia.gassan.view.effect.</i>  */
	public static final String packageName = "org.garmelia.gassan.view.effect.";

	/**
	 * エフェクトを作成する
	 * @param ef 対象となるエフェクト名
	 * @return 対象となるエフェクト
	 */
	public static ExchangeEffect create(String ef) {
		ExchangeEffect ee = null;
		// 完全名で試してみる
		try {
			// The name is tried first as fully qualified; a failed load, construction or cast
			// falls through to the prefixed name below.
			ee = (org.garmelia.gassan.view.effect.ExchangeEffect) Class.forName(ef).newInstance();
		} catch (Exception e) {
			ee = null;
		}
		if (ee == null) {
			// だめならば...パッケージ名をつけて...
			try {
				ee =
					(
						org.garmelia.gassan.view.effect.ExchangeEffect) Class
							.forName(packageName + ef)
							.newInstance();
			} catch (Exception e) {
				// Unlike Composer.create, failure here returns null, so callers must check the
				// result before calling init or run.
				System.err.println("Can not create effect : " + ef);
				ee = null;
			}
		}

		return ee;
	}

	/**
	 * 変更後の画像を取得する
	 */
	public BufferedImage getAfterImage() {
		return afterImage;
	}

	/**
	 * 変更前の画像を取得する
	 */
	public BufferedImage getBeforeImage() {
		return beforeImage;
	}

	/**
	 * 対象となるコンポーネントを取得する
	 * @return 対象となるコンポーネント
	 */
	public Component getComponent() {
		return comp;
	}

	/**
	 * 画像のサイズを取得する
	 */
	public Dimension getImageSize() {
		return imageSize;
	}

	/**
	 * 指定されたパラメーターを返す
	 */
	public Map getParam() {
		return param;
	}

	/**
	 * エフェクトの初期化
	 * エフェクトを実行する際に必要なデータ準備を
	 */
	public abstract void init() throws ExchangeEffectException;

	/**
	 * エフェクトの本体
	 */
	public abstract void run();

	/**
	 * 変更後の画像を設定する
	 * @param afterImage
	 */
	public void setAfterImage(BufferedImage afterImage) {
		this.afterImage = afterImage;
	}

	/**
	 * 変更前の画像を設定する
	 * @param beforeImage
	 */
	public void setBeforeImage(BufferedImage beforeImage) {
		this.beforeImage = beforeImage;
	}

	/**
	 * 対象となるComponentを設定する
	 * @param component 対象となるComponent
	 */
	public void setComponent(Component component) {
		comp = component;
	}

	/**
	 * 画像のサイズを設定する
	 * @param imageSize 画像のサイズ
	 */
	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * パラメーターを設定する
	 */
	public void setParam(Map param) {
		this.param = param;
	}

	/**
	 * タイマー
	 * @param miliseconds
	 */
	protected void timer(int miliseconds) {
		try {
			// An interrupt ends the pause early and is ignored, so the effect goes on with its
			// next frame.
			Thread.sleep(miliseconds);
		} catch (InterruptedException e) {

		}
	}
}
