/*
 * Wraps one DOM node together with the base URL used to resolve relative resource names and the
 * DOM document the node belongs to. create parses a URL into a document with the Xerces parser,
 * wraps its root element, and derives the base URL by cutting the address after its last slash.
 * The name, attribute, text and child checks read the wrapped node directly, and getChildElements
 * hands the same three values to a GElementList that walks the element children.
 */
package org.garmelia.gassan.model.scenario;

/**
 * XMLのDOM1Element
 * Scene, Event, Selectionなどの各ノード情報を持つ。
 * @see java.io.Serializable
 *
 * @see GElementList
 *
 */
public class GElement implements java.io.Serializable{
	//基底のノード
	private org.w3c.dom.Node _node = null;

	/**
	 * シナリオ内素材位置特定のための基準URL
	 */
	private java.net.URL baseURL = null;

	/**
	 * 現状の処理中DOM1Document
	 */
	private org.w3c.dom.Document currentDocument = null;

	/**
	 * コンストラクタ
	 * @param base 基準ノード
	 */
	public GElement(org.w3c.dom.Node base,java.net.URL baseURL,org.w3c.dom.Document dom){
		// Nothing is checked here: getName, getValue, getAttributes and hasChildElements
		// dereference the node without a null test, so a null node only works with
		// getAttributeValue.
		setNode(base);
		setBaseURL(baseURL);
		setCurrentDocument(dom);
	}
	/**
	 * XMLファイル解析
	 */
	public static GElement create(java.net.URL baseURL)
						 throws org.xml.sax.SAXException, org.xml.sax.SAXParseException,java.io.IOException{

		GElement root = null;
		org.w3c.dom.Node node = null;

		// A null URL returns null without parsing; parse and read failures propagate as SAX or IO
		// exceptions.
		if(baseURL!=null){
			java.lang.String str = baseURL.toString();
			org.xml.sax.InputSource isource = new org.xml.sax.InputSource(str);
			org.w3c.dom.Document dom = null;

			org.apache.xerces.parsers.DOMParser parser= new org.apache.xerces.parsers.DOMParser();
			//外部実体・外部DTDは読み込まない
			parser.setEntityResolver(new org.xml.sax.EntityResolver(){
				// Every external entity or DTD reference resolves to an empty reader, so parsing
				// opens no file other than the one named by baseURL.
				public org.xml.sax.InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId){
					return new org.xml.sax.InputSource(new java.io.StringReader(""));
				}
			});

			((org.apache.xerces.framework.XMLParser)parser).parse(isource);
			dom = parser.getDocument();
			//Xercesドキュメント
			org.w3c.dom.Element baseElement
				= dom.getDocumentElement();
			node = baseElement;

			//URLはターゲット基準であること
			java.lang.String xmlURL = str.substring( 0,str.lastIndexOf("/")+1 );
			// The base URL keeps everything up to and including the last slash, e.g.
			// file:/game/story/main.xml gives file:/game/story/, so a relative file name can be
			// appended to it as a plain string.
			java.net.URL root2URL = null;
			try{
				root2URL = new java.net.URL(xmlURL);
			}catch(java.net.MalformedURLException mal){
				// A malformed directory URL does not abort parsing; the element is still built,
				// with a null base URL.
				System.err.println("can not create baseURL.");
				root2URL = null;
			}
			//新たなGElementオブジェクトの作成
			root= new GElement(node,root2URL,dom);
		}
		return root;
	}

	/**
	 * 一致比較
	 */
	public boolean equals(GElement gew){
		// Overloads rather than overrides Object.equals, so code typed as Object still compares by
		// identity; this element's base URL and gew must both be non-null.
		boolean hit = false;
		//ノードとURLが同一であるものを比較
		if(this.getBaseURL().equals(gew.getBaseURL())
		   && this.getNode().equals(gew.getNode())){
			hit = true;
		}
		return hit;
	}

	/**
	 * 属性の取得
	 */
	public org.w3c.dom.NamedNodeMap getAttributes(){
		return _node.getAttributes();
	}

	/**
	 * 属性値の取得
	 * 空文字列の場合はnullを返す
	 */
	public java.lang.String getAttributeValue(java.lang.String name){
		java.lang.String str = null;
		if(_node!=null){
			org.w3c.dom.NamedNodeMap namedNodeMap = _node.getAttributes();
			org.w3c.dom.Attr attr = (org.w3c.dom.Attr)namedNodeMap.getNamedItem(name);
			if(attr!=null){
				str = attr.getValue();
			}
			// An attribute present with an empty value is reported as null, like a missing one, so
			// callers need only one null check.
			if(str != null && str.length()==0){
				str = null;
			}
		}
		return str;
	}

	/**
	 * 基準URLの取得
	 * @return URL 素材位置を特定するための基準
	 */
	public java.net.URL getBaseURL(){
		return baseURL;
	}


	/**
	 * 子アイテムリストオブジェクトの作成
	 */
	public GElementList getChildElements(){
		GElementList list = new GElementList(this);
		list.first();
		return list;
	}

	/**
	 * 現在処理中のDOM取得
	 * @return Document 現在処理中のDOM
	 */
	public org.w3c.dom.Document getCurrentDocument(){
		return currentDocument;
	}

	/**
	 * ノード名取得
	 */
	public java.lang.String getName(){
		return _node.getNodeName();
	}

	/**
	 * 基準ノードの取得
	 */
	public org.w3c.dom.Node getNode(){
		return _node;
	}

	/**
	 * テキストを取得する
	 */
	public java.lang.String getValue(){
		java.lang.String str = null;
		// Joins only direct Text children in document order; text inside nested elements, CDATA
		// sections and comments is skipped, e.g. <t>a<b>x</b>c</t> gives "ac".
		org.w3c.dom.NodeList nodelist = _node.getChildNodes();
		if(nodelist!=null){
			java.lang.StringBuffer sb = new java.lang.StringBuffer();
			for(int i=0,length=nodelist.getLength();i<length;i++){
				org.w3c.dom.Node node = nodelist.item(i);
				if(node.getNodeType()==org.w3c.dom.Node.TEXT_NODE){
					sb.append(((org.w3c.dom.Text)node).getData());
				}
			}
			str = new String(sb);
		}
		return str;
	}

	/**
	 * 基準ノードにぶらさがる子エレメントが存在するか？
	 */
	public boolean hasChildElements(){
		boolean b = false;
		// Stops at the first element child; text, comments and other node types alone give false.
		org.w3c.dom.Node currentNode = _node.getFirstChild();
		while(currentNode != null){
			if(currentNode.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE){
				b = true;
				break;
			}
			currentNode = currentNode.getNextSibling();
		}
		return b;
	}

	/**
	 * Manual check that prints the first two element children of the given file, a comparison
	 * result, and the first child named scene.
	 */
	public static void main(java.lang.String args[]){

		try{
			java.io.File file = new java.io.File(args[0]);
			GElement ew = GElement.create(file.toURL());

			if(ew.hasChildElements()){
				GElementList ewlist = ew.getChildElements();
				System.out.println("--- アクセステスト開始 ---");
				GElement ewlc = null;
				//1番目のアクセス
				ewlist.first();
				ewlc = ewlist.item();
				if(ewlc!=null){
					System.out.println(ewlc.getName());
					System.out.println(ewlc.getBaseURL());
				}
				//2番目のアクセス
				ewlist.next();
				ewlc = ewlist.item();
				if(ewlc!=null){
					System.out.println(ewlc.getName());
					System.out.println(ewlc.getBaseURL());
				}
				//第一、第二オブジェクトの比較
				System.out.println("--- 比較テスト開始 ---");
				ewlist.first();
				GElement ew1 = ewlist.item();
				GElement ew2 = ewlist.item();
				System.out.println(ew1.equals(ew2));
				//要素の検索
				System.out.println("--- 検索テスト開始 ---");
				ewlist.first();
				ewlist.search("scene");
				GElement ew3 = ewlist.item();
				if(ew3!=null){
					System.out.println(ew3.getName());
				}else{
					System.out.println("No hit");
				}
			}
		}catch(java.lang.ArrayIndexOutOfBoundsException arr){
			// A missing command-line argument reaches here through args[0].
			System.err.println("Usage: java GElement filename");
		}catch(java.io.IOException ioe){
			System.err.println(args[0]+"not Found");
		}catch(java.lang.Exception e){
			System.err.println("Error....");
			System.err.println(e);
		}
	}

	/**
	 * 基準位置URLの設定
	 */
	public void setBaseURL(java.net.URL baseURL){
		this.baseURL = baseURL;
	}

	/**
	 * 現在処理中のDOM1Document設定
	 */
	public void setCurrentDocument(org.w3c.dom.Document dom){
		this.currentDocument = dom;
	}

	/**
	 * ノードの設定
	 */
	public void setNode(org.w3c.dom.Node node){
		this._node = node;
	}
}
