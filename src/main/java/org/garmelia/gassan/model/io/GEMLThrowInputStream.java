/*
 * Hands back the GElement given at construction on every read(), so an already parsed tree can
 * feed a converter such as GEML1_0to1_1.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

public class GEMLThrowInputStream extends GEMLInputStream {
  
  private GElement _element = null;
  
  public GEMLThrowInputStream(GElement element){
    _element = element;
  }
  
  public GElement read(){
    return _element;
  }
}
