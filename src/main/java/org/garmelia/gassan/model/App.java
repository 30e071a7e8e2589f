/*
 * Command-line entry point: turns the file named by the first argument into a URL, builds a
 * scenario element from it and plays it on a ConsoleViewer. createEnvironment dispatches on the
 * text after the last dot. It parses geml files itself, upgrading version 1.0, and sends gpd and
 * gad files to GPDtoGSML. A failed read or unknown extension yields null, and main passes that
 * element on to the director unchanged.
 */
package org.garmelia.gassan.model;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.garmelia.gassan.model.io.GEML1_0to1_1;
import org.garmelia.gassan.model.io.GEMLIOException;
import org.garmelia.gassan.model.io.GEMLThrowInputStream;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.translator.GPDtoGSML;
import org.xml.sax.SAXException;

/**
 * Console entry point.
 */
public class App {

    /**
     * Builds the scenario element, choosing the reader by file extension.
     */
    public static GElement createEnvironment(URL site){

        int pos = 0;

        String site_extension = site.getFile();

        // The extension is the text after the last '.' of the URL's file part, compared
        // case-sensitively. "/home/u/story.gad" gives "gad", but "story.GAD" matches nothing and
        // yields null. With no dot, lastIndexOf is -1 and the whole path is compared.
        pos = site_extension.lastIndexOf(".");
        site_extension = site_extension.substring(pos + 1, site_extension.length());

        GElement element = null;
        if( site_extension.equals("geml") ){
            element = createGEML(site);
        }
        else if( site_extension.equals("gpd") || site_extension.equals("gad") ){
            element = GPDtoGSML.createEnvironment(site);
        }
        else{
            element = null;
        }
        return element;
    }

    /**
     * Reads a GEML file, converting version 1.0 to 1.1.
     */
    private static GElement createGEML(URL site){

        GElement element;
        try{
            element = GElement.create( site );

            // Only version 1.0 is converted, by passing the parsed element through
            // GEMLThrowInputStream into GEML1_0to1_1. Any other version is returned as parsed.
            if(element.getAttributeValue("version").equals("1.0")){
                GEMLThrowInputStream io = new GEMLThrowInputStream(element);
                GEML1_0to1_1 geml = new GEML1_0to1_1(io);
                element = geml.read();
            }
        }
        catch(SAXException se){
            System.err.println("GEML Parser Error...");
            element = null;
        }
        catch(IOException io){
            System.err.println("GEML IO Error...");
            element = null;
        }
        catch(GEMLIOException ioe){
            System.err.println("GEML Stream Error...");
            element = null;
        }
        catch(Exception e){
            // This catch comes last so the more specific messages above take precedence; every
            // branch returns null.
            System.err.println("GEML Read Error...");
            element = null;
        }

        return element;
    }

    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {

        try{
            GElement element;
            // The catch below spans the whole block. This exception thrown anywhere later while
            // playing also prints the usage line.
            final String str = args[0];

            final File file = new File(str);
            URL site;
            try {
                site = file.toURL();
            } catch( MalformedURLException e ) {
                // site stays null when the path cannot form a URL.
                site = null;
            }
            element = App.createEnvironment(site);

            ConsoleViewer st = new ConsoleViewer();
            GDirector dr = new GDirectorImpl();
            // The director gets the element first, and then the two are linked both ways.
            // construct comes last because it shows the start menu and blocks on console input.
            dr.init(element);
            st.setDirector(dr);
            dr.setStage(st);
            st.construct(element);

        }
        catch(java.lang.ArrayIndexOutOfBoundsException ae){         // no file name given
            System.err.println("Usage: java App filename");
        }

    }

}
