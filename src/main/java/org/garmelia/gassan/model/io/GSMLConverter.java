/*
 * Base class for converters: it keeps the stream given to the constructor, and read delegates to
 * it by default, so a subclass calls super.read and transforms the result, which lets converters
 * nest.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * GSMLオブジェクトのインスタンスを読み込むためのクラス.<br>
 * コンストラクタにGSMLInputStreamオブジェクトを渡し、そのread関数をラップする。
 */
public abstract class GSMLConverter extends GSMLInputStream {
  GSMLInputStream _GSMLInputStream = null;
  public GSMLConverter(GSMLInputStream in) {
    _GSMLInputStream = in;
  }
  public GElement read() throws GSMLIOException {
    return _GSMLInputStream.read();
  }
}
