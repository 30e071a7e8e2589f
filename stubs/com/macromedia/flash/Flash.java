/*
 * Stand-in for the Flash player engine. No registry serves the player and it is a renderer, so
 * this plain stand-in only lets FlashMoviePanel run: it holds the movie data and nothing else.
 */
package com.macromedia.flash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Flash {

  byte[] script = null;

  void load(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    in.close();
    script = out.toByteArray();
  }
}
