/*
 * Unpacks a zip archive into a directory and finds the project file in it, and packs a directory
 * tree into a zip. readFile streams each entry into memory and writes it out, rebuilding
 * directories from entry names. It then looks under the extracted "projects" directory for a
 * subdirectory that names the .gpd file. writeFile gathers entries with addZipEntry, a depth-first
 * walk that adds each directory before its contents, and copies every file's bytes into the
 * archive. delDirectory empties a directory tree.
 */
package jp.gr.java_conf.wffm.gassan.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks GAD archives (zip files).
 */
public class GADFileSystem{

    /**
     * Entry names are the walked file paths with '/' separators, and directories get a trailing
     * '/', the mark ZipEntry.isDirectory tests. dir must name an existing directory whose listing
     * can be read.
     */
    private static void addZipEntry(File dir, Vector list) {
        File read;
        String[] fl = dir.list();
        for (int i = 0; i < fl.length; i++) {
            // The child path is built with '/'. The name is normalized again below because File
            // may turn separators back into the platform's own, as on Windows.
            read = new File(dir.getPath().replace('\\', '/') + "/" + fl[i]);
            if (read.isDirectory()) {
                list.addElement(new ZipEntry(read.getPath().replace('\\', '/') + "/"));
                // Recursing right after adding the directory entry keeps every directory ahead of
                // its contents. readFile needs that order so parents exist before it writes a
                // file.
                addZipEntry(read, list);
            } else {
                ZipEntry entry = new ZipEntry(read.getPath().replace('\\', '/'));
                list.addElement(entry);
            }
        }
    }

    /**
     * Deletes everything inside the given directory.
     */
    public static void delDirectory(String directory){
        // Subdirectories are emptied by the recursive call before their own delete, since
        // File.delete cannot remove a non-empty directory. The given directory itself stays, and
        // it must exist and be listable. The result of delete is not checked, so a failed delete
        // goes unnoticed.
        File d = new File(directory);
        String[] fl = d.list();
        for (int i = 0; i < fl.length; i++){
            File read = new File(d + "/" + fl[i]);
            if (read.isDirectory()){
                delDirectory(read.getPath());
            }
            read.delete();
        }
    }

    /**
     * Extracts the zip file into the directory and returns the project's .gpd file.
     */
    public static File readFile(File zipfile, String directory){
        ZipInputStream zipin = null;
        new File(directory).mkdirs();
        ZipEntry entry;
        byte[] dt;
        try{
            FileInputStream fis = new FileInputStream(zipfile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            zipin = new ZipInputStream(bis);

            while( (entry = zipin.getNextEntry()) != null ){
                String filename = entry.getName();
                if(entry.isDirectory()){
                    // Directories are made one name at a time, splitting on both '\\' and '/'.
                    // Entry "projects/p1/" creates directory/projects, then directory/projects/p1;
                    // mkdir on an existing one just returns false.
                    StringTokenizer st = new StringTokenizer(entry.getName(), "\\/");
                    String readdir = directory;
                    String filedir;
                    while(st.hasMoreTokens()){
                        filedir = st.nextToken();
                        readdir = new String(readdir + "/" + filedir);
                        File makedir = new File(readdir);
                        makedir.mkdir();
                    }
                }
                else{
                    // The file's parent directory must already exist, else opening it throws and
                    // the whole read returns null. Archives from writeFile list each directory
                    // before its files, which keeps this.
                    File outfile = new File(directory + "/" + filename);
                    // skip entries that would be written outside the target directory
                    if(!outfile.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator)){
                        // The added separator stops a sibling such as out2 from passing for out.
                        // An entry "../a" under out resolves outside and is skipped, and
                        // getNextEntry passes over its unread data.
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int nb;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // buffers exactly one entry in memory.
                    while((nb = zipin.read()) != -1){
                        baos.write(nb);
                    }
                    dt = baos.toByteArray();
                    // An existing file of that name is overwritten; the stream is closed even if a
                    // write fails.
                    FileOutputStream fos = new FileOutputStream(outfile);
                    try{
                        for(int i=0;i < dt.length;i++){
                            fos.write(dt[i]);
                        }
                    }
                    finally{
                        fos.close();
                    }
                }
            }
        }
        catch(Exception e){
            // a partial extraction is no project
            System.out.println(e);
            try { if(zipin != null) zipin.close(); } catch(Exception ex){}
            return null;
        }

        if(zipin != null){
            // A failure while closing is also treated as no project.
            try { zipin.close(); } catch(Exception ex){ return null; }
        }

        // the last directory found under "projects" names the project
        File dirfile = new File(directory + "/projects");
        String dirname = null;
        // list gives null when projects is missing or not a directory, and the result is then
        // null.
        String lists[] = dirfile.list();
        if(lists == null) return null;
        // The order of list is not fixed, so with several project directories, say a and b, either
        // may be picked. Plain files there are ignored.
        for(int i = 0; i < lists.length; i++){
            File readfile = new File(directory + "/projects/" + lists[i]);
            if(readfile.isDirectory()){
                dirname = lists[i];
            }
        }
        if(dirname == null) return null;

        // For project p1 this is directory/projects/p1/p1.gpd; whether that file exists is not
        // checked.
        return new File(directory + "/projects/" + dirname, dirname + ".gpd");
    }

    /**
     * Packs the directory into a zip file.
     */
    public static void writeFile(String filename, String directory) throws IOException{

        ZipOutputStream zipout = null;

        try{
            // Creates or truncates the output file before anything is collected.
            FileOutputStream fos = new FileOutputStream(filename);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            zipout = new ZipOutputStream(bos);

            File dir = new File(directory);

            Vector list = new Vector();
            // The root entry repeats the directory string as given, not a name relative to it.
            // writeFile("x.gad", "work/proj") stores "work/proj/", then "work/proj/projects/" and
            // so on.
            ZipEntry entry = new ZipEntry(dir.getPath().replace('\\', '/') + "/");
            list.addElement(entry);
            addZipEntry(dir, list);

            int BUF_SIZE=1024;
            for (int i = 0; i < list.size(); i++) {
                entry = (ZipEntry)list.elementAt(i);
                zipout.putNextEntry(entry);
                if (!entry.isDirectory()) {
                    byte[] buf = new byte[BUF_SIZE];
                    // Files are opened by their entry name, which is their path as walked. A
                    // relative directory therefore resolves against the same working directory as
                    // when the list was built.
                    RandomAccessFile r = new RandomAccessFile(entry.getName(), "r");
                    try{
                        int read;
                        // With the 1024-byte buffer, a 2500-byte file is written as 1024, 1024 and
                        // 452 bytes; read gives -1 at the end.
                        while ((read = r.read(buf)) > 0) {
                            zipout.write(buf, 0, read);
                        }
                    }
                    finally{
                        r.close();
                    }
                }
                // Each entry is closed before the next putNextEntry, directories included.
                zipout.closeEntry();
            }

            // closing writes the archive's directory, so its failure is the caller's too
            zipout.close();
        }
        finally{
            // any failure reaches the caller; the file is closed all the same
            if(zipout != null){
                // After success the stream is already closed. On failure this close's own error is
                // swallowed so the first exception reaches the caller.
                try { zipout.close(); } catch(Exception ee){}
            }
        }
    }
}
