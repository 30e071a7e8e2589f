/*
 * Checked exception that an effect's init may throw when it cannot prepare.
 */
package org.garmelia.gassan.view.effect;

public class ExchangeEffectException extends java.lang.Exception {
	public ExchangeEffectException() {
		super();
	}
	public ExchangeEffectException(String s) {
		super(s);
	}
}
