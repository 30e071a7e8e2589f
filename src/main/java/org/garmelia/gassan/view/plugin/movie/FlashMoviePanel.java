/*
 * Hosts a Flash player that draws into this panel, with a watcher thread that detects the end of
 * playback. init loads the script from a URL and starts the player up. start begins playback and
 * launches the watcher, and stop halts picture and sound and clears kick, which ends the watcher.
 * On finding playback over, the watcher stops the panel and calls the owning plugin's stage
 * reaction.
 */
package org.garmelia.gassan.view.plugin.movie;

import com.macromedia.flash.Flash;
import com.macromedia.flash.FlashApi;

import java.awt.Graphics;
import java.net.URL;

import javax.swing.JPanel;

import org.garmelia.gassan.view.plugin.GPlugin;

public class FlashMoviePanel extends JPanel implements Runnable {

  private FlashApi flashPlayer;
  private GPlugin _plugin = null;
  /**
   * Volatile so that a stop made on another thread is seen by the watcher loop.
   */
  private volatile Thread kick=null;
  private static final int interval = 500; // 0.5秒

  public FlashMoviePanel () {
    super();
  }

  public GPlugin getGPlugin () {
    return _plugin;
  }

  public void init (URL url) throws Exception {
    try {
      flashPlayer=new FlashApi(new Flash());
      flashPlayer.SetComponent(this);
      flashPlayer.LoadScript(url.openStream());
      flashPlayer.SetQuality(3,false);
      flashPlayer.Startup();
    } catch (Exception e) {
      flashPlayer = null;
      // After a failed load flashPlayer stays null, so paint, start and stop skip the player.
      throw new Exception();
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    if ( flashPlayer!=null ) {
      flashPlayer.Paint(g);
    }
  }

  public void run () {
    Thread thisThread = Thread.currentThread();
    // Rechecked every 500 ms; the loop ends once stop clears kick or a new start replaces it.
    while ( kick == thisThread ) {
      try {
        Thread.sleep( interval );
      } catch (InterruptedException e) {}

      if ( flashPlayer != null ) {
        if ( flashPlayer.IsPlaying() == false ) {
          // Checked again after waking, so a thread already stopped by a click does not fire a
          // second reaction.
          if ( kick != thisThread ) return;
          this.stop();
          if ( getGPlugin() != null ) {
            if ( getGPlugin().getStage() != null )
              getGPlugin().getStage().reaction();
          }
        }
      }
    }
  }

  public void setGPlugin ( GPlugin plugin ) {
    _plugin = plugin;
  }

  public void start () {
    if ( flashPlayer != null ) {
      flashPlayer.Play();
    }
    kick = new Thread(this);
    kick.start();
  }

  public void stop () {
    if ( flashPlayer != null ) {
      flashPlayer.StopPlay();
      flashPlayer.StopSound();
    }
    if ( kick != null ) {
      kick = null;
    }
  }

}
