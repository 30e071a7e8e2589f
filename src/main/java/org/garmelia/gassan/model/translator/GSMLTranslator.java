/*
 * Walks a GSML scenario and stops on each scene element in turn, interpreting data, if, loop and
 * end elements on the way. first parses the file, converting version 1.0 and 1.0.1 documents to
 * 1.1, and operate then advances root until it sits on a scene; next steps past that scene and
 * calls operate again. Entering an if or loop whose condition holds pushes the current list and
 * switches root to the children of the linked GSML file; when that list runs out the saved list is
 * popped, and a loop is tested again before moving on. Flags read by conditions and set by data
 * elements and operation live in one StatusManager.
 */
package org.garmelia.gassan.model.translator;

import org.garmelia.gassan.model.io.GSML1_0to1_1;
import org.garmelia.gassan.model.io.GSMLIOException;
import org.garmelia.gassan.model.io.GSMLThrowInputStream;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;

/**
 * GSMLのトランスレータ
 * GSMLをGElementListにする。
 * 分岐ノードはスタックを用いて入れ子の処理を行う。
 */
public class GSMLTranslator implements GTranslator,java.io.Serializable{

	/**
	 * 現時点でのシナリオのURL(ファイルの名前)
	 */
	private java.net.URL gsmlURL = null;

	/**
	 * ネストのスタック
	 * if/loopで入れ子になったリストを退避する
	 */
	private java.util.Stack _stack = null;

	/**
	 * ステータスの管理を行う。
	 */
	private StatusManager _StatusManager = null;

	/**
	 * GSML現在処理リストのルート部
	 */
	private GElementList root = null;

	/**
	 * コンストラクタ
	 * @param url シナリオURL
	 */
	public GSMLTranslator(java.net.URL url){
		_stack = new java.util.Stack();
		_StatusManager = new StatusManager();
		gsmlURL = url;
	}

	/**
	 * GSMLの作成
	 * version 1.0/1.0.1のものは1.1形式に変換する
	 * @see GElementSerializer
	 */
	private GElement createGSML(java.net.URL spcURL){

		GElement createdElement = null;
		try{
			GElement parsedElement = null;
			parsedElement = GElement.create(spcURL);

			//Version判定
			java.lang.String nodeVersion = parsedElement.getAttributeValue("version");

			// Without a version attribute, a first child named loop marks the file as the old
			// format; any other first child means it is taken as is.
			if(nodeVersion==null){
				//version属性がない場合は先頭の子エレメントで判定する
				GElementList childList = parsedElement.getChildElements();
				childList.first();
				GElement firstChild = childList.item();
				if(firstChild!=null && firstChild.getName().equals("loop")){
					//Version属性がついていない入力はDTD違反
					System.err.println("警告!!DTD違反 : version");
					//Version=1.0という値の型の入力として明確化
					GSMLThrowInputStream myThrowStream
						= new GSMLThrowInputStream(parsedElement);
					createdElement = (new GSML1_0to1_1(myThrowStream)).read();
				}else{
					//loopはなくversionはnull
					createdElement = parsedElement;
				}
			}else{
				//version属性が存在
				if(nodeVersion.equals("1.0") || nodeVersion.equals("1.0.1")){
					// Versions 1.0 and 1.0.1 are converted through GSML1_0to1_1; any other value
					// is used unchanged.
					GSMLThrowInputStream myThrowStream
						= new GSMLThrowInputStream(parsedElement);
					createdElement = (new GSML1_0to1_1(myThrowStream)).read();
				}else{
					//1.1以降取り込み可能
					createdElement = parsedElement;
				}

			}

		}catch(org.xml.sax.SAXException se){
			// Every failure is printed and yields null; a null parsedElement from a null URL also
			// ends up in the generic catch.
			System.err.println("GSML Parser Error...");
		}catch(java.io.IOException ioe){
			System.err.println("GSML IO Error...");
		}catch(GSMLIOException gioe){
			System.err.println("GSML Stream Error...");
		}catch(java.lang.Exception e){
			System.err.println("GSML Read Error...");
		}

		return createdElement;
	}

	/**
	 * リンク先のシナリオを取得する。
	 */
	private GElementList createScenarioLink(GElement link){
		GElementList scenariolist = null;

		//linkノード内のgsmlFileパラメータが存在しているか?
		java.lang.String gsmlFile = link.getAttributeValue("gsmlFile");
		if(gsmlFile!=null){

			// gsmlFile is appended to the link's base URL string, so it is relative to the linking
			// file's directory, e.g. base file:/s/ and sub.xml give file:/s/sub.xml.
			java.lang.String gsmlAbsoluteURL
				= link.getBaseURL().toString()+gsmlFile;

			GElement resource = null;
			try{

				// A null result or a file with no element children leaves scenariolist null, and
				// the if or loop is then stepped past.
				resource = createGSML(new java.net.URL(gsmlAbsoluteURL));

				//成功か?
				if(resource.hasChildElements()){
					scenariolist = resource.getChildElements();
				}
			}catch(java.lang.Exception e){
				System.out.println("can not create root");
				scenariolist = null;
			}
		}
		return scenariolist;
	}

	/**
	 * 現在処理中のGSMLシナリオ内のリストから先頭へ移動する
	 */
	public void first(){
		// Cleared first so a failed load leaves scene returning null.
		root = null;
		GElement gsml = createGSML(gsmlURL);
		if(gsml!=null){
			if(gsml.hasChildElements()){
		        root = gsml.getChildElements();
		        // operate then handles leading data and if elements so the first scene call
		        // already sees a scene.
		        root.first();

				//sceneノード外のif/dataを
				//シーンを取得できる状態にするまえに、処理しておく。
		        operate();
			}
		}
	}

	/**
	 * Prints the name attribute of every scene reached from the given file until scene returns
	 * null.
	 */
	public static void main(java.lang.String args[]){
		try{
			java.io.File file = new java.io.File(args[0]);
			GSMLTranslator config = new GSMLTranslator(file.toURL());
			config.first();

			GElement scene = config.scene();
			if(scene!=null){
				System.out.println(scene.getAttributeValue("name"));
			}
			while(scene!=null){
				config.next();
				scene = config.scene();
				if(scene!=null){
					System.out.println(scene.getAttributeValue("name"));
				}
			}
		}catch(java.lang.ArrayIndexOutOfBoundsException arr){
			System.err.println("Usage: java GSMLTranslator filename");
		}catch(java.io.IOException ioe){
			System.err.println(args[0]+"not Found");
		}
	}

	/**
	 * 現在処理中のGSMLシナリオ内のリストから次へ移動する
	 */
	public void next(){
		if (root != null) {
			// Moves off the current scene; operate then processes elements up to the next scene or
			// end.
			root.next();
			//次のscene、またはendまで、ifノード処理を行う
			operate();
        } else {
			System.out.println("root is NULL.");
        }
	}

	/**
	 * 条件ノードの入れ子の処理をする
	 * sceneノードまたはendノードに達するまで進める
	 */
	private void operate(){

		// Each pass scans the current list: the inner loop returns on a scene, clears root on end,
		// and dives into a true if or loop by pushing the list and restarting the inner scan on
		// the linked list.
		while(root != null){
			GElement scenenode = root.item();
			while (scenenode != null) {

				//NodeName別の処理
				if (scenenode.getName().equals("data")) {
					operateData(scenenode);
				} else if (scenenode.getName().equals("if")
					|| scenenode.getName().equals("loop")) {
					GElementList next = operateIf(scenenode);
					if (next != null) {
						//スタックに退避
						_stack.push(root);
						root = next ;
						root.first();
						scenenode = root.item();
						continue;
					}
				} else if (scenenode.getName().equals("scene")) {
					//sceneノード出現->終了
					return;

				} else if (scenenode.getName().equals("end")) {
					// end stops the whole scenario: root becomes null, so scene returns null and
					// next only prints a message.
					root = null;
					return;
				}
				//次へ
				root.next();
				scenenode = root.item();
			}

			// The current list has run out; with nothing saved the scenario is over.
			if (_stack.empty()) {
				//end(エレメントが見つからない)
				root = null;
				break;
			}else{
				// Back in the parent list, still on the element that opened the nested list.
				root = (GElementList)_stack.pop();
				scenenode = root.item();
				//次へ(ループだけは評価、該当時push)
				if (scenenode.getName().equals("loop")) {
					GElementList next = operateIf(scenenode);
					if (next != null) {
						//スタックに退避
						_stack.push(root);
						root = next;
						root.first();
						scenenode = root.item();
						continue;
					}
				}
			}

			//次へ
			root.next();
		}
	}

	/**
	 * data要素の処理
	 */
	private void operateData(GElement dataWrap){
		// The operation attribute uses the "name := true|false" form that StatusManager.operation
		// parses.
		_StatusManager.operation(dataWrap.getAttributeValue("operation"));
	}

	/**
	 * 汎用データ用 if/loop兼用使用
	 */
	private GElementList operateIf(GElement ifWrap){
		GElementList list = null;
		// A missing condition attribute gives false, so the element is stepped past.
		boolean condition
			=_StatusManager.condition(ifWrap.getAttributeValue("condition"));
		if(condition){
			//条件一致
			list = createScenarioLink(ifWrap);
		}
		return list;
	}


	/**
	 * 外部からの操作変更
	 */
	public void operation(java.lang.String key){
		_StatusManager.operation(key);
	}

	/**
	 * 現在処理中のGSMLシナリオ内のノード取得
	 */
	public GElement scene(){
		GElement listNode = null;
		if(root != null){
			// After operate this is a scene element; root is null once the scenario has ended.
			listNode = root.item();
		}
		return listNode;
	}
}
