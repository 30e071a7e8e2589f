/*
 * Checked exception that the read methods of these stream classes throw when a tree cannot be
 * produced or converted.
 */
package org.garmelia.gassan.model.io;

/**
 * GSML用のすべてのIOエラーのベースクラス
 */
public class GSMLIOException extends Exception {
  public GSMLIOException() {
    super();
  }
  public GSMLIOException(String msg) {
    super(msg);
  }
}
