package org.garmelia.gsmlviewer;

import java.util.Hashtable;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;

/**
 * GEMLUtility.<BR>
 * <BR>
 * GEMLUtility is GEML utility class.
 *
 * @see GElement
 */

public class GEMLUtility {

    /**
     * Constructor of GEMLUtility
     */
    public GEMLUtility() {
    }

    /**
     * Get param value Hashtable.
     * @param elm      GElement object.
     * @return          Hashtable object of param value.
     */

    public static Hashtable getParam(GElement elm){
        GElementList elmList = null;
        Hashtable param = null;

        param = new Hashtable();
        // elm must not be null, or this throws NullPointerException.
        elmList = elm.getChildElements();
            
        elmList.first();
            
        elm = elmList.item();

        while(elm != null){
            if(elm.getName().equals("param")){ 
                // A repeated name keeps the last value; a null name or value makes Hashtable throw
                // NullPointerException.
                param.put(elm.getAttributeValue("name"), elm.getAttributeValue("value"));
            }
            // next must come before item, or the loop would read the same element forever.
            elmList.next();             
            elm = elmList.item();
        }
        return(param);
    }
    
}
