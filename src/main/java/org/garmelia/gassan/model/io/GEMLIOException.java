/*
 * Checked exception thrown by GEML readers when input cannot be read or converted.
 */
package org.garmelia.gassan.model.io;

public class GEMLIOException extends Exception {
  
  public GEMLIOException(){
    super();
  }
  
  public GEMLIOException(String s){
    super(s);
  }
}
