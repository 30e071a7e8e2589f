/*
 * Base for sources of GEML trees; each read() returns a whole parsed tree as a GElement.
 */
package org.garmelia.gassan.model.io;

import org.garmelia.gassan.model.scenario.GElement;

public abstract class GEMLInputStream {
  
  public GEMLInputStream(){}
  
  public abstract GElement read() throws GEMLIOException;
}
