/*
 * Signals that a plugin could not initialise, optionally with a message.
 */
package org.garmelia.gassan.view.plugin;

public class GPluginException extends Exception {

  public GPluginException () {
    super();
  }

  public GPluginException ( String msg ) {
    super(msg);
  }
}
