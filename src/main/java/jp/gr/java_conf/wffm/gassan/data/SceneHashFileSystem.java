/*
 * Stores a whole Hashtable as one serialized object in a file and reads it back. readFile returns
 * null on any failure, including a file holding another type, since the ClassCastException is
 * caught too. writeFile only prints its failures, so a caller cannot tell that a write failed.
 */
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
            FileInputStream fis = null;
            try{
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                hashtable = (Hashtable)ois.readObject();
            }
            catch(Exception e){ return null; }
            finally{
                try { if(fis != null) fis.close(); } catch(Exception e){}
            }
        }
        return hashtable;
    }

    public static void writeFile(File file, Hashtable hashtable){

        if(file != null){
            FileOutputStream fos = null;
            try{
                // Opening truncates the file, so a write that fails afterwards loses the previous
                // table. Every key and value must be Serializable.
                fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(hashtable);

                // Closing the object stream flushes its buffer to the file; the close in finally
                // then acts on an already closed stream.
                oos.close();
            }
            catch(Exception e){ System.out.println(e); }
            finally{
                try { if(fos != null) fos.close(); } catch(Exception e){ System.out.println(e); }
            }
        }
    }
}
