package org.garmelia.gsmlviewer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * AudioPlayer.<BR>
 * <BR>
 * AudioPlayer class is a abstract class for audio player.
 */

public abstract class AudioPlayer {
    
    private URL source = null;
    /**
     * Play status starts true, so a new player plays as soon as a clip is set.
     */
    private boolean state = true; 
    private boolean state_loop = false; 
 
     /**
     * Constructor of AudioPlayer.
     */
     public  AudioPlayer(){
    }
     
    /**
     * Create AudioPlayer object.
     * @return       AudioPlayer object
     */
    static public AudioPlayer create(){
        AudioPlayer audioPlayer = null;
        try{
            // Tries a JMF class first; if it is missing, a ClassNotFoundException sends creation
            // to the applet-clip player.
            Class.forName("javax.media.SystemTimeBase").newInstance();
            audioPlayer = (AudioPlayer)Class.forName("org.garmelia.gsmlviewer.JMFAudioPlayer").newInstance();
        }
        catch(ClassNotFoundException e){
            System.err.println("Not find JMF.");
            // Only a missing class gets this fallback; any other failure drops to the next catch
            // and create returns null.
            audioPlayer = new AppletAudioPlayer();
        }
        catch(Exception e){
            System.err.println("Audio Error...");
        }
        return(audioPlayer);
    }
    
    /**
     * Clear AudioPlayer object.
     */ 
    public abstract void clear();
    
    /**
     * Get loop status.
     *@return       AudioPlayer loop status
     */
    public boolean getLoop(){
        return(state_loop);
    }
    
    /**
     * Get audio source URL.
     *@return       AudioPlayer source URL
     */
    public URL getSource(){
        return(source);
    }
    
    /**
     * Get audio play status.
     *@return       AudioPlayer play status
     */
    public boolean getState(){
        return(state);
    }
    
    /**
     * Check same audio source URL.
     *@param        newSource source URL.
     *@return       True if same source.
     */
    public boolean isSource(URL newSource){
        boolean flag = false;
        // A null on either side gives false, even when both are null.
        if(source != null && newSource != null){
            // Compares the URL strings, so no host is looked up and two spellings of the same
            // resource count as different.
            if(source.toString().equals(newSource.toString())){
                flag = true;
            }
        }
        return(flag);
    }
    
    /**
     * Main method
     */
    public static void main(String[] args) {
        try {
            File filename = new File(args[0]);
            AudioPlayer audioPlayer = create();
          
            // toURL can throw MalformedURLException, an IOException, so it is reported as not
            // found.
            audioPlayer.setAudio(filename.toURL());
            audioPlayer.setState(true);
            audioPlayer.play();
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("Usage: java AudioPlayer filename");
        }
        catch (IOException e) {
            System.err.println(args[0]+"not Found");
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }
    
    /**
     * Play audio
     */
    public abstract void play();
    
    /**
     * Set audio.
     *@param        newSource audio source URL.
     */
    public abstract void setAudio(URL newSource);
    
    /**
     * Set loop status
     *@param        newStatus loop status.
     */
    public void setLoop(boolean newStatus){
        state_loop = newStatus;
    }
    
    /**
     * Set audio source.
     *@param        newSource audio source URL.
     */
    protected void setSource(URL newSource){
        source = newSource;
    }
    
    /**
     * Set play status.
     *@param        newStatus play status.
     */
    public void setState(boolean newStatus){
        state = newStatus;
        // Turning the status off also stops any clip that is playing.
        if(state == false){
            stop();
        }
    }
    
    /**
     * Stop audio
     */
    public abstract void stop();
}
