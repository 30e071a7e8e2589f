/*
 * Wraps a media framework player in an AWT panel, with the video in the centre, the control panel
 * below and a download progress bar above while loading. Each constructor gets a player and then
 * blocks in initialize until the player has prefetched. Meanwhile MoviePanelAdapter receives the
 * player's events, places its components and wakes the waiting thread. start and stop then control
 * playback. At the end of the media the adapter either rewinds when looping or calls the owning
 * plugin's stage reaction. Creation and player errors are turned into java.lang.Error.
 */
package org.garmelia.gassan.view.plugin.movie;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.Controller;
import javax.media.ControllerAdapter;
import javax.media.ControllerErrorEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;

import org.garmelia.gassan.view.plugin.GPlugin;

public class MoviePanel extends Panel {

    // The player for the media
    private transient Player player = null;
    private Component progressBar = null;
    private boolean playLoop = false;
    /**
     * The constructor waits on this lock until the adapter reports realization.
     */
    private transient Object waitSync = new Object();
    // これを所有するGPluginクラスインスタンス
    private GPlugin _plugin = null;
    /**
     * Built with the field initialisers, so it already exists when initialize registers it.
     */
    private MoviePanelAdapter adapter = new MoviePanelAdapter(this);

  /**
   * MoviePanel コンストラクタ
   *
   * @param mediaURL メディアを指定するＵＲＬ
   */
  public MoviePanel(URL mediaURL) {
    player = getPlayer(mediaURL);
    initialize();
  }

  /**
   * MoviePanel コンストラクタ
   *
   * @param ml メディアを指定するＭＬ
   */
  public MoviePanel(MediaLocator ml) {
      try {
        player = Manager.createPlayer(ml);
        initialize();
      } catch (Exception e) {
        // A failing createPlayer, including one given a null locator, and a failing initialize
        // both surface as an Error.
        fatalError(e.getMessage());
      }
  }

  /**
   * MoviePanel コンストラクタ
   *
   * @param p このパネルのプレイヤー
   */
  public MoviePanel(Player p) {
    player = p;
    initialize();
  }

  private void initialize() {
      // All three constructors reach here, and a null player is rejected before any listener is
      // added.
      if (player == null)
        throw new NullPointerException("no player");
      setLayout(new BorderLayout());

      // ControllerListenerを追加する（プレイヤーが各イベントを知らせる）ため
      player.addControllerListener(adapter);

      // プリフェッチを開始する（非同期）
      player.prefetch();

      // プリフェッチ完了を待つ
      synchronized (waitSync) {
        // Waits in one-second steps and rechecks the state after each notify or timeout, so the
        // constructor returns only once the player is Prefetched.
        while (player.getState() != Controller.Prefetched){
            try {waitSync.wait(1000); } catch (InterruptedException ie){}
        }
      }
  }

  public boolean isLoop() { return playLoop; }
  public void setLoop(boolean p) { playLoop = p; }

    public void start() {
        if (player != null)
            player.start();
    }

    public void close() {
        player.close();
    }

    public void stop() {
        // 再生を停止し、リソースを解放する
        if (player != null) {
            player.stop();
            player.deallocate();
        }
    }


  private void fatalError(String err) {
    System.err.println(err);
    // Logs and then throws Error, so no code after a fatalError call runs.
    throw new Error(err);
  }

  private static Frame getParentFrame(Component c) {
    Frame frame = null;

    while (c != null) {
      if (c instanceof Frame) {
        frame = (Frame)c;
        break;
      }
      c = c.getParent();
    }

    return frame;
  }

  /**
   * Uses the same rules as the plugin's: a colon after the first character means the text is used
   * as is, a leading separator gets "file:", and anything else is resolved under user.dir. Empty
   * input gives null.
   */
  private static MediaLocator createMediaLocator(String url) {
    if (url.length()==0) {
      return null;
    }
    MediaLocator ml = null;

    if (url.indexOf(":") > 0)
      if (( ml = new MediaLocator(url) ) != null)
        return ml;

    if (url.startsWith( File.separator)) {
      if ((ml = new MediaLocator("file:" + url)) != null)
        return ml;
    } else {
      String file = "file:" + System.getProperty("user.dir")
                      + File.separator
                      + url;

      if (( ml = new MediaLocator(file) ) != null)
        return ml;

    }

    return null;
  }

  private Player getPlayer(URL currentURL) {
    Player player = null;
    try {
      // Each failure, a null result included, becomes an Error naming the URL, so any player
      // returned here is non-null.
      if ((player = Manager.createPlayer(currentURL)) == null)
        fatalError("Could not create palyer for " + currentURL);
    } catch (NoPlayerException e) {
      fatalError("MoviePanel: no player exception creating player for "+currentURL);
    } catch (NullPointerException e) {
      fatalError("MoviePanel: null pointer exception creating player for "+currentURL);
    } catch (IOException e) {
      fatalError("MoviePanel: I/O exception creating player for "+currentURL);
    }

    return player;
  }

  /**
   * 単体で動画を再生する。
   *
   * @param args 再生するファイルまたはURL
   */
  public static void main(String args[]) {
    // Plays a file or URL named on the command line in its own window, and exits with status 1
    // when none is given.
    if (args.length == 0) {
        System.err.println("Usage: "+
            MoviePanel.class.getName() +" <file|url>");
        System.exit(1);
    }

    MediaLocator ml = createMediaLocator(args[0]);

    Frame frame = new Frame();
    frame.setLayout(new BorderLayout());
    MoviePanel mp = new MoviePanel(ml);
    frame.add(mp, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }

  public GPlugin getGPlugin () { return _plugin; }

  public void setGPlugin (GPlugin plugin) { _plugin = plugin; }

  static class MoviePanelAdapter extends ControllerAdapter {

    private final MoviePanel moviePanel;

    MoviePanelAdapter(MoviePanel parent) {
      moviePanel = parent;
    }

    public void realizeComplete(RealizeCompleteEvent e) {
      Component vc = moviePanel.player.getVisualComponent();
      Component cc = moviePanel.player.getControlPanelComponent();
      // Realization requires a control panel component; the visual component is added only when
      // present.
      if (cc == null) {
        throw new NullPointerException("no component got");
      }
      if (vc != null)
       moviePanel.add(vc, BorderLayout.CENTER);
      moviePanel.add(cc, BorderLayout.SOUTH);
      moviePanel.validate();
      // このプレイヤーを一旦停止する。あとで再生を指定すること。
      moviePanel.player.stop();
      // 待機中のスレッドに通知する。
      synchronized (moviePanel.waitSync) {
        // Wakes the constructor waiting in initialize.
        moviePanel.waitSync.notifyAll();
      }
    }

    public void endOfMedia(EndOfMediaEvent eome) {
      // When looping, the media is rewound to time zero and restarted, so the stage gets no
      // reaction.
      if (moviePanel.playLoop) {
        moviePanel.player.setMediaTime(new Time(0));
        moviePanel.player.start();
      }
      else {
        // Without an owning plugin or stage, the end of the media is ignored.
        if ( moviePanel.getGPlugin() == null ) return;
        if ( moviePanel.getGPlugin().getStage() == null ) return;
        moviePanel.getGPlugin().getStage().reaction();
      }
    }

    public void controllerError(ControllerErrorEvent cee) {
      // The error becomes java.lang.Error.
      moviePanel.fatalError(cee.getMessage());
    }

    public void cachingControl(CachingControlEvent cce) {
      CachingControl cc = cce.getCachingControl();
      long contentProgress = cce.getContentProgress();
      long contentLength = cc.getContentLength();
      // 最初のイベントだけ進捗インジケータのコンポーネントを得る
      if (moviePanel.progressBar == null) {
        moviePanel.progressBar = cc.getProgressBarComponent();
        if (moviePanel.progressBar != null) {
          moviePanel.add(moviePanel.progressBar, BorderLayout.NORTH);
          moviePanel.validate();
        }
      }

      // 読み込みが完了したら進捗インジケータを取り除く。
      if (moviePanel.progressBar != null &&
          contentProgress == contentLength) {
        moviePanel.remove(moviePanel.progressBar);
        moviePanel.progressBar = null;
        moviePanel.validate();
      }
    }
  }  // Inner class MoviePanelAdapter
}
