package org.garmelia.gassan.model.translator;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * シナリオのノード制御ルール
 *
 */
public interface GTranslator {

	/**
	 * 先頭
	 */
	public abstract void first();

	/**
	 * 次へ
	 */
	public abstract void next();

	/**
	 * 外部からの操作変更
	 */
	public abstract void operation(java.lang.String key);

	/**
	 * 現在処理中のGSMLシナリオ内のノード取得
	 */
	public abstract GElement scene();
}
