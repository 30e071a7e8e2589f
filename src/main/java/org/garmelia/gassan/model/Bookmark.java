/*
 * Holds a named save point: its time and the translator that carries the playback state. Values
 * are set only in the constructor and kept by reference. Serializing a bookmark also serializes
 * its Calendar and translator.
 */
package org.garmelia.gassan.model;

import java.io.Serializable;
import java.util.Calendar;

import org.garmelia.gassan.model.translator.GTranslator;

/**
 * A saved position: name, time and translator state.
 */
public class Bookmark implements Serializable {
    
    private GTranslator _translator = null;
    private String name = null;
    
    private Calendar calendar = null;
    
    public Bookmark(String n,Calendar c,GTranslator t){
        name = n;
        calendar = c;
        _translator = t;
    }
    
    public Calendar getCalendar(){ return calendar; }
    
    public GTranslator getGTranslator(){ return _translator; }
    
    public String getName(){ return name; }

}
