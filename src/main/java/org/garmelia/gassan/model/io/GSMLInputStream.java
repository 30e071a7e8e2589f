/*
 * Abstract source of a GElement tree; sources and converters all implement read, so they can wrap
 * one another.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * GSMLオブジェクトのインスタンスを読み込むための汎用クラス.<br>
 */
public abstract class GSMLInputStream {
  public abstract GElement read() throws GSMLIOException;
}
