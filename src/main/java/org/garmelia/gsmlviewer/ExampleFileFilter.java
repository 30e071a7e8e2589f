/*
 * Filters a Swing file chooser's listing: folders always pass, and a file passes when the text
 * after its last dot equals one of the given extensions, ignoring case.
 */
package org.garmelia.gsmlviewer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and files with one of the given extensions.
 */
public class ExampleFileFilter extends FileFilter {
    private String[] extensions = null;
    private String description = null;

    public ExampleFileFilter(String[] extensions, String description){
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f){
        if(f.isDirectory()){
            return true;
        }
        String name = f.getName();
        int pos = name.lastIndexOf(".");
        if(pos < 0){
            return false;
        }
        // For "photo.tar.PNG" this is "PNG", which matches "png"; a name ending in a dot yields an
        // empty extension.
        String ext = name.substring(pos + 1);
        for(int i = 0; i < extensions.length; i++){
            if(extensions[i].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    public String getDescription(){
        return description;
    }
}
