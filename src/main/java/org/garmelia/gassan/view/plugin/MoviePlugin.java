/*
 * Plays a video through the Java Media Framework inside a plugin panel, using the "file", "width"
 * and "height" parameters. init first checks that the framework is present. It then turns the file
 * name into a media locator, builds a MoviePanel linked back to this plugin, centres it with
 * absolute bounds and starts it. A click stops playback and calls the stage's reaction. The panel
 * calls the same reaction when the media ends without looping.
 */
package org.garmelia.gassan.view.plugin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.media.MediaLocator;

import org.garmelia.gassan.view.plugin.movie.MoviePanel;

/**
    ゲーム中で、MPEGなどのアニメーションを再生するためのクラス。
    Java Media Frameworkがインストールされていることが必要。
 */
public class MoviePlugin extends GPlugin {

  private MouseEventHandler mouseEventHandler = new MouseEventHandler();
  private MoviePanel panel = null;
  public static final int defaultMovieWidth = 320;
  public static final int defaultMovieHeight = 240;

  public MoviePlugin () {
    super();
  }

  private static MediaLocator createMediaLocator(String name) {

    if ( name.length() == 0 ) return null;
    MediaLocator ml = null;

    /* スキームを含むURL表記なら、
       そのまま使う。
     */
    if ( name.indexOf(":") > 0 ) {
      if ( (ml = new MediaLocator(name)) != null )
        return ml;
    }
    /* 絶対パス記述の場合は、
       URLでの絶対パス表現に変換する
     */
    if ( name.startsWith(File.separator) ) {
      name = "file:"+name;
      if ( (ml = new MediaLocator(name)) != null )
        return ml;
    }
    else {
      /* 相対パス記述の場合は、
         JVMが起動しているディレクトリからの相対パスでの
         URL表記に変換する
       */
      name = "file:"+System.getProperty("user.dir")+File.separator+name;
      if ( (ml = new MediaLocator(name)) != null )
        return ml;
    }
    return null;
  }

  public void init () throws GPluginException {
    addMouseListener(mouseEventHandler);

    try {
      // Instantiating this framework class tests that JMF is installed; without it init fails
      // before any panel is made.
      Class.forName("javax.media.SystemTimeBase").newInstance();
    } catch (Exception e) {
      System.err.println("Not find JMF.");
      throw new GPluginException();
    }
    setBackground(Color.black);

    try {
      // A missing "file" parameter makes name.length() throw, and the outer catch turns that into
      // a GPluginException.
      MediaLocator ml = createMediaLocator((String)getParam().get("file"));
      panel=new MoviePanel(ml);
      panel.setGPlugin(this);

      int width = defaultMovieWidth;
      int height= defaultMovieHeight;
      if ( getParam().containsKey("width") ) {
        String w=(String)getParam().get("width");
        try {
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
      // Uses the plugin size at this moment: in a 640x480 plugin, the default 320x240 movie is
      // placed at 160,120.
      int movieX = (int)getSize().getWidth()/2 - width/2;
      int movieY = (int)getSize().getHeight()/2 - height/2;
      panel.setBounds(movieX,movieY,width,height);
      setLayout(null);
      add(panel);
      panel.start();
    } catch (Exception e) {
      System.err.println("Can not Start MoviePlugin.");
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
      // Stopping the panel also deallocates its player before the stage reacts.
      if ( evt.getSource() == MoviePlugin.this ) {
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
