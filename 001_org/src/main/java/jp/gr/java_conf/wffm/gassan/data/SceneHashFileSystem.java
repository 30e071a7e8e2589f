package jp.gr.java_conf.wffm.gassan.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Reads and writes a serialized Hashtable of scenes.
 */
public class SceneHashFileSystem{

    /**
     * Returns null when the file is null or cannot be read.
     */
    public static Hashtable readFile(File file){

        Hashtable hashtable = null;
        if(file != null){
            try{
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                hashtable = (Hashtable)ois.readObject();
            }
            catch(Exception e){ return null; }
        }
        return hashtable;
    }

    public static void writeFile(File file, Hashtable hashtable){

        if(file != null){
            try{
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(hashtable);

                oos.close();
            }
            catch(Exception e){ System.out.println(e); }
        }
    }
}
