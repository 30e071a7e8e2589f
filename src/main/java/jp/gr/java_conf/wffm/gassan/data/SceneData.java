/*
 * Serializable value object for one scene: its text, three character image names, a background
 * name with an effect number and an audio name. It also holds up to JunctionMax branches, each
 * pairing a choice text with the next scene's file name. Indexed accessors check the index against
 * JunctionMax and return null or do nothing outside it. The array getters and setters hand over
 * the arrays themselves, so a caller that changes one changes the scene.
 */
package jp.gr.java_conf.wffm.gassan.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One scene of a GAD file.
 */
public class SceneData implements Serializable{

    private String  text                =   "";
    private String  CHFileName_Center   =   "";
    private String  CHFileName_Right    =   "";
    private String  CHFileName_Left     =   "";
    private String  BGFileName          =   "";
    private int     BGEffectNumber      =   0;
    private String  audioFileName       =   "";

    /**
     * Defaults to false; nothing ties it to the contents of the branch arrays.
     */
    private boolean isJunction;
    /**
     * Elements start null, unlike the string fields' "" defaults. Using JunctionMax before its
     * declaration works because it is a compile-time constant.
     */
    private String[]  junctionText   =   new String[JunctionMax];
    private String[]  nextSceneFileName =   new String[JunctionMax];

    public static final int JunctionMax = 3;

    /**
     * Serialization reads this field whatever its access. Changing it makes scenes written before
     * unreadable, with an InvalidClassException.
     */
    static final long serialVersionUID = 6081558622310768798L;

    public String getAudioFileName() { return audioFileName; }

    public int getBGEffectNumber() { return BGEffectNumber; }

    public String getBGFileName() { return BGFileName; }

    public String getCHFileName_Center() { return CHFileName_Center; }

    public String getCHFileName_Left() { return CHFileName_Left; }

    public String getCHFileName_Right() { return CHFileName_Right; }

    public boolean getIsJunction() { return isJunction; }

    public String[] getJunctionText() { return junctionText; }

    /**
     * Returns null for an index outside 0..JunctionMax-1.
     */
    public String getJunctionText(int junctionNumber) {
        // With JunctionMax 3, indexes 0 to 2 are valid and getJunctionText(3) gives null.
        if(0 <= junctionNumber && junctionNumber < JunctionMax)
            return junctionText[junctionNumber];
        else
            return null;
    }

    public String[] getNextSceneFileName() { return nextSceneFileName; }

    /**
     * Returns null for an index outside 0..JunctionMax-1.
     */
    public String getNextSceneFileName(int junctionNumber) {
        if(0 <= junctionNumber && junctionNumber < JunctionMax)
            return nextSceneFileName[junctionNumber];
        else
            return null;
    }

    public String getText() { return text; }

    /**
     * Object streams call only a private readObject, so this public method runs only when called
     * directly. defaultReadObject then works only inside a serialization callback.
     */
    public void readObject(ObjectInputStream objstream) throws IOException, ClassNotFoundException{

        objstream.defaultReadObject();
    }

    public void setAudioFileName(String audioFileName) { this.audioFileName = audioFileName; }

    public void setBGEffectNumber(int BGEffectNumber) { this.BGEffectNumber = BGEffectNumber; }

    public void setBGFileName(String BGFileName) { this.BGFileName = BGFileName; }

    public void setCHFileName_Center(String CHFileName_Center) { this.CHFileName_Center = CHFileName_Center; }

    public void setCHFileName_Left(String CHFileName_Left) { this.CHFileName_Left = CHFileName_Left; }

    public void setCHFileName_Right(String CHFileName_Right) { this.CHFileName_Right = CHFileName_Right; }

    public void setIsJunction(boolean isJunction) { this.isJunction = isJunction; }

    /**
     * Takes any array, including null or a shorter one. Since the indexed accessors check only
     * JunctionMax, a null or shorter array makes them throw for the indexes it lacks.
     */
    public void setJunctionText(String[] junctionText) { this.junctionText = junctionText; }

    /**
     * Ignores an index outside 0..JunctionMax-1.
     */
    public void setJunctionText( String text , int junctionNumber ){
        if(0 <= junctionNumber && junctionNumber < JunctionMax) this.junctionText[junctionNumber] = text;
    }

    /**
     * Unlike setJunctionText, a null array is ignored and the current one kept.
     */
    public void setNextSceneFileName(String[] nextSceneFileName) { if(nextSceneFileName != null)this.nextSceneFileName = nextSceneFileName; }

    /**
     * Ignores an index outside 0..JunctionMax-1.
     */
    public void setNextSceneFileName( String fileName , int junctionNumber ){
        if(0 <= junctionNumber && junctionNumber < JunctionMax) this.nextSceneFileName[junctionNumber] = fileName;
    }

    public void setText(String text) { this.text = text; }

    /**
     * Like readObject, this public method is not the hook object streams call.
     */
    public void writeObject(ObjectOutputStream objstream) throws IOException{

        objstream.defaultWriteObject();
    }
}
