/*
 * Converts a GEML 1.0 element tree into the 1.1 layout. read() takes the 1.0 tree from the wrapped
 * stream and checks that its version is "1.0". createGEML then builds a "geml" root and hands
 * "scenario" children to createScenario, which hands "creater" children to createCreator, and
 * "view" children to createView. All nodes are built in the single DOM Document created by the
 * constructor. That root is appended to the Document and wrapped in a new GElement.
 */
package org.garmelia.gassan.model.io;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.model.scenario.GElementSerializer;
import org.xml.sax.SAXException;

public class GEML1_0to1_1 extends GEMLConverter {
  
  private Document _doc = null;
  
  public static final String documentClassName = "org.apache.xerces.dom.DocumentImpl";
    
  public GEML1_0to1_1(GEMLInputStream stream){
    super(stream);
    try{
      // The Xerces Document class is loaded by name; if that fails, _doc stays null, the first
      // createElement in read() throws, and the caller sees "stream error.".
      Class docClass = Class.forName(documentClassName);
      _doc = (Document)docClass.newInstance();
    }catch(Exception e){
      System.err.println("Can not create Document.");
      _doc = null;
    }
  }

  
  /**
   * Copies the 1.0 creator children createrName, createrURL, createrE-mail and createdDate onto
   * the name, URL, E-mail and date attributes of one "creator" element; other children are
   * ignored, and with no children it returns null, which createScenario skips.
   */
  private Element createCreator(GElement eml1_0){
    Element rc = null;
    if(eml1_0.hasChildElements()){
      rc = _doc.createElement("creator");
      GElementList itr = eml1_0.getChildElements();
      itr.first();
      // item() yields null past the end, which stops the loop; the itr.next() at the bottom must
      // run on every pass or the loop never ends.
      for(GElement ele = itr.item();ele != null;ele = itr.item()){
        if(ele.getName().equals("createrName")){
          rc.setAttribute("name", ele.getValue());
        }
        else if(ele.getName().equals("createrURL")){
          rc.setAttribute("URL", ele.getValue());
        }
        else if(ele.getName().equals("createrE-mail")){
          rc.setAttribute("E-mail", ele.getValue());
        }
        else if(ele.getName().equals("createdDate")){
          rc.setAttribute("date", ele.getValue());
        }
        itr.next();
      }
    }
    return rc;
  }
  
  private Element createGEML(GElement eml1_0){
    Element rc = null;
    rc = _doc.createElement("geml");
    rc.setAttribute("version", "1.1");
    if(eml1_0.hasChildElements()){
      GElementList itr = eml1_0.getChildElements();
      itr.first();
      for(GElement ele = itr.item();ele != null;ele = itr.item()){
        // Only "scenario" and "view" children are carried over; any other top-level child is
        // dropped.
        if(ele.getName().equals("scenario")){
          rc.appendChild(createScenario(ele));
        }
        else if(ele.getName().equals("view")){
          rc.appendChild(createView(ele));
        }
        itr.next();
      }
    }
    return rc;
  }
  
  private Element createScenario(GElement eml1_0){
    Element rc = null;
    // The scenario is made even without children, since the director needs its attributes.
    rc = _doc.createElement("scenario");
    rc.setAttribute("name", eml1_0.getAttributeValue("name"));
    // The 1.0 "startFile" attribute is renamed to "gsmlFile"; "name" keeps its name.
    rc.setAttribute("gsmlFile", eml1_0.getAttributeValue("startFile"));
    if(eml1_0.hasChildElements()){
      GElementList itr = eml1_0.getChildElements();
      itr.first();
      for(GElement ele = itr.item();ele != null;ele = itr.item()){
        if(ele.getName().equals("title")){
          Element title = _doc.createElement("title");
          title.appendChild(_doc.createTextNode(ele.getValue()));
          rc.appendChild(title);
        }
        else if(ele.getName().equals("creater")){
          Element creator = createCreator(ele);
          if(creator != null) rc.appendChild(creator);
        }
        itr.next();
      }
    }
    return rc;
  }
  
  private Element createView(GElement eml1_0){
    Element rc = null;
    rc = _doc.createElement("view");
    rc.setAttribute("width", eml1_0.getAttributeValue("width"));
    rc.setAttribute("height", eml1_0.getAttributeValue("height"));
    // Attributes are renamed one to one, for example icon to iconFile and startBGM to audioFile;
    // children of the 1.0 view are not read.
    rc.setAttribute("iconFile", eml1_0.getAttributeValue("icon"));
    rc.setAttribute("imageFile", eml1_0.getAttributeValue("startImage"));
    rc.setAttribute("audioFile", eml1_0.getAttributeValue("startBGM"));
    Element opening = _doc.createElement("opening");
    // The opening and ending attributes become child elements whose name is passed through
    // GSML1_0to1_1.replacePackage.
    opening.setAttribute("name", GSML1_0to1_1.replacePackage(eml1_0.getAttributeValue("opening")));
    rc.appendChild(opening);
    Element ending = _doc.createElement("ending");
    ending.setAttribute("name", GSML1_0to1_1.replacePackage(eml1_0.getAttributeValue("ending")));
    rc.appendChild(ending);
    return rc;
  }
  
  /**
   * Command-line use: argv[0] is a file path, parsed and fed through GEMLThrowInputStream, and the
   * converted tree is printed to standard output in Shift_JIS; a missing argument lands in the
   * usage message.
   */
  public static void main(String[] argv){
    try{
      GElement root = GElement.create(new File(argv[0]).toURL());
      GEMLThrowInputStream tis = new GEMLThrowInputStream(root);
      GElement rc = 
        (new GEML1_0to1_1(tis)).read();
      GElementSerializer.serialize(System.out, rc, "Shift_JIS");
    }catch(ArrayIndexOutOfBoundsException e){
      System.err.println("Usage: java GEML1_0to1_1 filename");
    }catch(IOException e){
      System.err.println(argv[0]+"not Found");
    }catch(SAXException e){
      System.err.println("SAXError");
      System.err.println(e);
    }catch(GEMLIOException e){
      System.err.println("GEMLIOError");
    }
  }
  
  public GElement read() throws GEMLIOException{
    Element root = null;
    GElement eml1_0 = super.read();
    try{
      String version = eml1_0.getAttributeValue("version");
      // Any version other than "1.0", such as "1.1", is rejected; a null version fails at equals
      // and is reported as "stream error.".
      if(!version.equals("1.0"))
        throw new GEMLIOException("version error.");
      root = createGEML(eml1_0);
      _doc.appendChild(root);
      // The new tree keeps the 1.0 tree's base URL, so relative file paths resolve against the
      // same location.
      return new GElement(root, eml1_0.getBaseURL(), _doc);
    }catch(GEMLIOException e){
      // Rethrown as is, so the general catch below does not turn "version error." into "stream
      // error.".
      throw e;
    }catch(Exception e){
      throw new GEMLIOException("stream error.");
    }
  }
}
