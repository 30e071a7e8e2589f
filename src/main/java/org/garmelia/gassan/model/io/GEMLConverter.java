/*
 * Wraps another GEMLInputStream; the default read() forwards to it, and subclasses override read()
 * and call super.read() to get the source tree.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

public abstract class GEMLConverter extends GEMLInputStream {
  
  GEMLInputStream _GEMLInputStream = null;
  
  public GEMLConverter(GEMLInputStream GEMLInputStream){
    super();
    _GEMLInputStream = GEMLInputStream;
  }
  
  public GElement read() throws GEMLIOException{
    return _GEMLInputStream.read();
  }
}
