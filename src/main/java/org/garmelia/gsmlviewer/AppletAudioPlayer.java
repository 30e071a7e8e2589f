package org.garmelia.gsmlviewer;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

/**
 * AppletAudioPlayer extends AudioPlayer.<BR>
 * <BR>
 * AppletAudioPlayer class is a audio player class that are audio clip
 * player of a Applet component.
 */

public class AppletAudioPlayer extends AudioPlayer {
    
    /**
     * Null until setAudio gets a non-null URL; every use checks for null first.
     */
    private AudioClip audioClip = null;
    
    /**
     * Constructor of AppletAudioPlayer.
     */
    public  AppletAudioPlayer() {
    }
    
    /**
     * Clear audio clip.
     */
    public void clear() {  
        stop();
        setLoop(false);
        audioClip = null;
    }
    
    /**
     * Play audio.
     */
    public void play() {  
        // Nothing plays while the play status is false or no clip is loaded, so play() after
        // setState(false) or clear() does nothing.
        if(getState() && audioClip != null){
            if(getLoop()){
                audioClip.loop();
            }
            else{
                audioClip.play();
            }
        }
    }
    
    /**
     * Set audio clip
     *@param  url  audio clip source URL
     */
    public void setAudio(URL url) {
        setSource(url);
        
        // Stops the old clip before it is replaced, so it cannot keep sounding once its reference
        // is dropped.
        stop();
        audioClip = null;
        if(url != null){
            // Runs only for a non-null URL; a null URL leaves the player with no clip.
            audioClip = Applet.newAudioClip(url);
        }
    }
    
    /**
     * Stop audio clip
     */
    public void stop() {
        if(audioClip != null){
            audioClip.stop();
        }
    }
}
