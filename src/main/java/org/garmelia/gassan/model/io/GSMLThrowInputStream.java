/*
 * Starting stream for a converter chain: it returns the element given to the constructor, null
 * included, on every call, with no processing.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * 何もせずに、コンストラクタに渡したGElementを返す.
 */
public class GSMLThrowInputStream extends GSMLInputStream {
  private GElement _element = null;
  public GSMLThrowInputStream(GElement element) {
    _element = element;
  }
  public GElement read() {
    return _element;
  }
}
