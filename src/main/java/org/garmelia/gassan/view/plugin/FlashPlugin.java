/*
 * Plays a Flash movie file named by the "file" parameter, centred in the plugin at the "width" and
 * "height" parameters or at 320x240. init loads the movie into a FlashMoviePanel, links that panel
 * back to this plugin so it can reach the stage, places it with absolute bounds and starts it. A
 * click stops the movie and calls the stage's reaction. The panel makes the same call itself when
 * playback ends.
 */
package org.garmelia.gassan.view.plugin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import org.garmelia.gassan.view.plugin.movie.FlashMoviePanel;

public class FlashPlugin extends GPlugin {

  private MouseEventHandler mouseEventHandler = new MouseEventHandler();
  private FlashMoviePanel panel = null;
  public static final int defaultMovieWidth = 320;
  public static final int defaultMovieHeight = 240;

  public FlashPlugin () {
    super();
  }

  public void init () throws GPluginException {
    addMouseListener(mouseEventHandler);
    setBackground(Color.black);

    try {
      // A missing "file" entry makes the File constructor throw, and the outer catch turns that
      // into a GPluginException.
      String fileName = (String)getParam().get("file");
      panel=new FlashMoviePanel();
      File file=new File(fileName);
      panel.init(file.toURL());
      panel.setGPlugin(this);

      int width = defaultMovieWidth;
      int height= defaultMovieHeight;
      if ( getParam().containsKey("width") ) {
        String w=(String)getParam().get("width");
        try {
          // A value that is not an integer, such as "abc", falls back to 320; height falls back to
          // 240 the same way.
          width=Integer.parseInt(w);
        } catch (Exception e) {
          width = defaultMovieWidth;
        }
      }
      if ( getParam().containsKey("height") ) {
        String h=(String)getParam().get("height");
        try {
          height=Integer.parseInt(h);
        } catch (Exception e) {
          height= defaultMovieHeight;
        }
      }
      // Centres on the plugin size at this moment: in a 640x480 plugin a 320x240 movie gets x =
      // 320 - 160 = 160 and y = 120.
      int movieX = (int)getSize().getWidth()/2 - width/2;
      int movieY = (int)getSize().getHeight()/2 - height/2;
      panel.setBounds(movieX,movieY,width,height);
      // Null layout keeps the bounds set above.
      setLayout(null);
      add(panel);
      panel.start();
    } catch (Exception e) {
      System.err.println("Can not Start FlashPlugin.");
      throw new GPluginException();
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    if ( getBackImage() != null) {
      g.drawImage(getBackImage(),0,0,this);
    }
  }

  class MouseEventHandler implements MouseListener {
    public void mouseClicked (MouseEvent evt) {
      // Stopping first clears the panel's watcher thread, so that thread returns without firing a
      // second reaction.
      if ( evt.getSource() == FlashPlugin.this ) {
        if ( getStage() == null ) return;
        if ( panel!=null ) {
          panel.stop();
        }
        getStage().reaction();
      }
    }
    public void mouseEntered (MouseEvent evt) {}
    public void mouseExited (MouseEvent evt) {}
    public void mousePressed (MouseEvent evt) {}
    public void mouseReleased (MouseEvent evt) {}
  }
}
