/*
 * Stand-in for the Flash player engine. No registry serves the player and it is a renderer, so
 * this plain stand-in only lets FlashMoviePanel run: it holds the movie data and nothing else.
 */
package com.macromedia.flash;

import java.io.IOException;
import java.io.InputStream;

public class Flash {

  byte[] script = null;

  void load(InputStream in) throws IOException {
    script = in.readAllBytes();
    in.close();
  }
}
