/*
 * Plays media through the media framework in a Swing panel that places the video above the
 * player's control panel by absolute bounds. init builds a null-layout inner panel, turns the path
 * into a file URL, creates the player and registers this panel as its listener. start, stop and
 * destroy then drive the player. controllerUpdate lays out components on realization and shows a
 * progress bar while caching. It also calls the owning plugin's stage reaction at the end of the
 * media and empties the inner panel when the player closes.
 */
package org.garmelia.gassan.view.plugin.movie;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.swing.JPanel;

import org.garmelia.gassan.view.plugin.GPlugin;

public class MoviePlayerPanel extends JPanel implements ControllerListener {

    /**
     * Set by init and cleared after a controller error, after which controllerUpdate drops every
     * event.
     */
    Player player = null;
    Component visualComponent = null;
    Component controlComponent = null;
    Component progressBar = null;
    boolean firstTime = true;
    long CachingSize = 0;
    Panel panel = null;
    int controlPanelHeight = 0;
    int videoWidth = 0;
    int videoHeight = 0;

    // これを所有するGPluginクラスインスタンス
    private GPlugin _plugin = null;

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Stopping also deallocates the player, while destroy closes it.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.deallocate();
        }
    }

    public void destroy() {
        if (player != null) {
            player.close();
        }
    }

    /**
     * プレイヤーからのイベントを処理する。
     */
    public synchronized void controllerUpdate(ControllerEvent event) {

        // Events that arrive after an error has cleared the player are dropped.
        if (player == null)
        return;

        if (event instanceof RealizeCompleteEvent) {
            // The caching progress bar leaves as soon as the player is realized.
            if (progressBar != null) {
                panel.remove(progressBar);
                progressBar = null;
            }
            // Width defaults to 320 and height adds up the parts: a 320x240 video with a 30-pixel
            // control panel gives a 320x270 inner panel, with the control panel at y = 240.
            int width = 320;
            int height = 0;
            if (controlComponent == null) {
                if ((controlComponent = player.getControlPanelComponent()) != null) {
                    controlPanelHeight = controlComponent.getPreferredSize().height;
                    panel.add(controlComponent);
                    height += controlPanelHeight;
                }
            }

            if (visualComponent == null) {
                if ((visualComponent = player.getVisualComponent()) != null) {
                    panel.add(visualComponent);
                    Dimension d = visualComponent.getPreferredSize();
                    videoWidth = d.width;
                    videoHeight = d.height;
                    width = videoWidth;
                    height += videoHeight;
                    visualComponent.setBounds(0, 0, videoWidth, videoHeight);
                }
            }
            panel.setBounds(0,0,width,height);

            if (controlComponent != null) {
                // When no visual component was found, videoHeight stays 0, so the control panel
                // sits at the top.
                controlComponent.setBounds(0, videoHeight, width, controlPanelHeight);
                controlComponent.invalidate();
            }
        }
        else if (event instanceof CachingControlEvent) {
            // Caching events are ignored once the player is past the Realizing state.
            if (player.getState() > Controller.Realizing)
                return;
            CachingControl cc = ((CachingControlEvent)event).getCachingControl();
            if (progressBar == null) {
                if ((progressBar = cc.getControlComponent()) != null) {
                    panel.add(progressBar);
                    // The inner panel takes the bar's preferred size until realization sets new
                    // bounds.
                    panel.setSize(progressBar.getPreferredSize());
                    this.validate();
                }
            }
        }
        else if (event instanceof EndOfMediaEvent) {
            if (getGPlugin() == null) return;
            if (getGPlugin().getStage() == null) return;
            getGPlugin().getStage().reaction();
        }
        else if (event instanceof ControllerErrorEvent ) {
            // Clearing the player first makes later events ignored, and Fatal then throws an Error
            // out of the listener.
            player = null;
            ControllerErrorEvent errorEvent = (ControllerErrorEvent)event;
            Fatal(errorEvent.getMessage());
        }
        else if (event instanceof ControllerClosedEvent) {
            panel.removeAll();
        }
    }

    void Fatal(String s) {
        System.err.println("FATAL ERROR: " + s);
        // Throws after logging, so nothing after a Fatal call runs.
        throw new Error(s);
    }

    public GPlugin getGPlugin () { return _plugin; }

    public void init(String mediaFile) {
        this.setLayout(null);
        this.setBackground(Color.white);
        panel = new Panel();
        panel.setLayout(null);
        this.add(panel);
        // Starts at 320x240, and realization replaces these bounds with the measured size.
        panel.setBounds(0,0,320,240);
        MediaLocator mediaLocator = null;

        // メディアURLとしてのストリングを構築する
        if (mediaFile == null) {
            // A null name stops init here with an Error.
            Fatal("Invalid media file parameter");
        }
        try {
          // A relative path such as "clips/a.mpg" becomes an absolute file URL; if conversion
          // fails, the string is used unchanged.
          mediaFile = new File(mediaFile).toURL().toExternalForm();
        } catch (MalformedURLException e) {}

        try {
            // メディアのロケーターを構築する
            if ((mediaLocator = new MediaLocator(mediaFile)) == null)
                Fatal("Can't build URL for " + mediaFile);

            // メディアロケーターからプレイヤーを構築
            try {
                player = Manager.createPlayer(mediaLocator);
            }
            catch (NoPlayerException e) {
                System.out.println(e);
                Fatal("Could not create player for " + mediaLocator);
            }

            // このクラス自身をリスナーとして登録する
            player.addControllerListener(this);
        }
        catch (MalformedURLException e) {
            Fatal("Invalid media file URL!");
        }
        catch (IOException e) {
            Fatal("IO exception creating player for " + mediaLocator);
        }
    }

    public void setGPlugin ( GPlugin plugin ) { _plugin = plugin; }
}
