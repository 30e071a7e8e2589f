/*
 * Writes the whole document an element belongs to as XML through the Xerces serializer. The
 * overloads taking an encoding build an OutputFormat from that document that keeps whitespace,
 * marks it standalone and drops the XML declaration, then delegate to the overloads taking a ready
 * format; stream and Writer variants mirror each other. Write failures are printed rather than
 * thrown.
 */
package org.garmelia.gassan.model.scenario;

/**
 * Elementsのシリアライズを行う。
 * @see org.apache.xml.serialize.XMLSerializer
 *
 */
public class GElementSerializer {


	/**
	 * Prints the parsed file's document to standard output in Shift_JIS.
	 */
	public static void main(java.lang.String args[]){

		try{
			java.io.File file = new java.io.File(args[0]);
			GElement ew = GElement.create(file.toURL());
			serialize(System.out,ew,"Shift_JIS");
		}catch(java.lang.ArrayIndexOutOfBoundsException arr){
			System.err.println("Usage: java GElement filename");
		}catch(java.io.IOException ioe){
			System.err.println(args[0]+"not Found");
		}catch(java.lang.Exception e){
			System.err.println("Error....");
			System.err.println(e);
		}
	}

	//文書の直列化......
	public static void serialize(java.io.OutputStream out,org.apache.xml.serialize.OutputFormat fmt,GElement ew){
		try{
			org.apache.xml.serialize.XMLSerializer ssr
				= new org.apache.xml.serialize.XMLSerializer(out ,fmt);
			org.apache.xml.serialize.DOMSerializer domSsr = ssr.asDOMSerializer();
			// The document from getCurrentDocument is written, so the full tree is output
			// whichever node ew wraps.
			domSsr.serialize(ew.getCurrentDocument());
		}catch(java.io.IOException ioe){
			System.err.println("Can not DOM serialize");
		}
	}

	public static void serialize(java.io.OutputStream out,GElement ew,java.lang.String encoding){
		//フォーマッタの作成
		org.apache.xml.serialize.OutputFormat fmt
			= new org.apache.xml.serialize.OutputFormat(ew.getCurrentDocument(), encoding,false);
		fmt.setPreserveSpace(true);
		fmt.setStandalone(true);
		// With the declaration omitted, the chosen encoding is not recorded in the output, so a
		// reader must be told it separately.
		fmt.setOmitXMLDeclaration(true);
		//直列化......
		serialize(out,fmt ,ew);
	}

	//文書の直列化......
	public static void serialize(java.io.Writer out,org.apache.xml.serialize.OutputFormat fmt,GElement ew){
		try{
			org.apache.xml.serialize.XMLSerializer ssr
				= new org.apache.xml.serialize.XMLSerializer(out ,fmt);
			org.apache.xml.serialize.DOMSerializer domSsr = ssr.asDOMSerializer();
			domSsr.serialize(ew.getCurrentDocument());
		}catch(java.io.IOException ioe){
			System.err.println("Can not DOM serialize");
		}
	}

	public static void serialize(java.io.Writer out,GElement ew,java.lang.String encoding,java.lang.String indent){
		//フォーマッタの作成
		org.apache.xml.serialize.OutputFormat fmt
			= new org.apache.xml.serialize.OutputFormat(ew.getCurrentDocument(), encoding,false);
		fmt.setPreserveSpace(true);
		fmt.setStandalone(true);
		fmt.setOmitXMLDeclaration(true);
		//直列化......
		serialize(out,fmt ,ew);
	}
}
