/*
 * Stand-in for the Flash player API. It plays nothing: it reads the movie stream, paints
 * nothing, and reports the movie as over once it has been started, so FlashPlugin ends and the
 * stage goes on.
 */
package com.macromedia.flash;

import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;

public class FlashApi {

  private Flash flash;

  public FlashApi(Flash flash) {
    this.flash = flash;
  }

  public void SetComponent(Component component) {
  }

  public void LoadScript(InputStream in) throws IOException {
    flash.load(in);
  }

  public void SetQuality(int quality, boolean auto) {
  }

  public void Startup() {
    if (flash.script == null) {
      throw new IllegalStateException("no movie loaded");
    }
  }

  public void Paint(Graphics g) {
  }

  public void Play() {
  }

  /** The movie is over as soon as it has been started. */
  public boolean IsPlaying() {
    return false;
  }

  public void StopPlay() {
  }

  public void StopSound() {
  }
}
