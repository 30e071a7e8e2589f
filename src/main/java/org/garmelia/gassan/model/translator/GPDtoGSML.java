/*
 * Builds GSML DOM trees in memory for scenarios held as scene records. createEnvironment makes a
 * geml header with scenario name, title, placeholder creator and view size from a scenario URL,
 * and createScene turns one scene record into a scene element holding a single cut with images,
 * audio, text lines and an optional selection. Each call creates its own document by reflection
 * from documentClassName, appends the built root to it and returns it wrapped in a GElement; any
 * exception is printed and yields null.
 */
package org.garmelia.gassan.model.translator;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * GPDのデータを示す
 * SceneDataオブジェクトを、GSMLシーンにラップするクラス
 *
 * @see org.garmelia.gassan.model.scenario.GElement
 * @see jp.gr.java_conf.wffm.gassan.data.SceneData
 *
 */
public class GPDtoGSML {

	/**
	 * Loaded with Class.forName and newInstance, so this class must be on the classpath with a
	 * public no-argument constructor; if not, both builders return null.
	 */
	public static final java.lang.String documentClassName = "org.apache.xerces.dom.DocumentImpl";

	/**
	 * 環境ヘッダファイルの擬似生成
	 */
	public static GElement createEnvironment(java.net.URL scurl){
		GElement gElement = null;

		org.w3c.dom.Document doc =  null;
		try{
			doc = (org.w3c.dom.Document)Class.forName(GPDtoGSML.documentClassName).newInstance();
			//GSMLヘッダの作成
			org.w3c.dom.Element geml = doc.createElement("geml");
			geml.setAttribute("version","1.1");

			//URL
			java.lang.String scenarioUrl = scurl.toString();

			//GPDSCRファイル名
			java.lang.String brandName = "";
			//GSMLファイル名
			java.lang.String gsmlFileName = scenarioUrl;

			//GPDファイル名
			int indexExt = scenarioUrl.lastIndexOf(".");
			int indexName = scenarioUrl.lastIndexOf("/");
			// For file:/a/b/story.gpd the text between the last slash and the last dot is story;
			// with no dot after the last slash, substring throws and the method returns null.
			brandName = scenarioUrl.substring(indexName+1,indexExt);
			// The gsmlFile value keeps the leading slash, e.g. /story.gpd.
			gsmlFileName = scenarioUrl.substring(indexName,scenarioUrl.length());

			//Scenario
			org.w3c.dom.Element scenario = doc.createElement("scenario");
			scenario.setAttribute("name",brandName);
			scenario.setAttribute("gsmlFile",gsmlFileName);

			//Title
			org.w3c.dom.Node title = doc.createElement("title");
			title.appendChild(doc.createTextNode(brandName+"(GPDシナリオ形式)"));
			scenario.appendChild(title);
			//Creator(ダミー)
			org.w3c.dom.Element creator = doc.createElement("creator");
			creator.setAttribute("name","unknown");
			creator.setAttribute("URL","unknown");
			creator.setAttribute("E-mail","unknown");
			creator.setAttribute("date","unknown");
			scenario.appendChild(creator);

			//シナリオヘッダ追加
			geml.appendChild(scenario);

			//表示領域の作成
			org.w3c.dom.Element view = doc.createElement("view");
			// The same 640 by 480 view is written for every converted scenario.
			view.setAttribute("width","640");
			view.setAttribute("height","480");
			geml.appendChild(view);

			//URLはターゲット基準であること
			java.net.URL targetBaseURL = null;
			int slashPoint = scenarioUrl.lastIndexOf("/");
			// Same slicing as GElement.create: the directory of the scenario URL including the
			// trailing slash.
			java.lang.String url2 = scenarioUrl.substring( 0,slashPoint+1 );
			try {
				targetBaseURL = new java.net.URL(url2);
			} catch(java.net.MalformedURLException mue){
				mue.printStackTrace();
				targetBaseURL = null;
			}
			//カレントとなるDOMオブジェクトを決めておくこと
			doc.appendChild(geml);
			// The result wraps the geml element, not the document node, and carries the document
			// it was just appended to.
			gElement = new GElement(geml,targetBaseURL,doc);

		} catch (Exception ex){
			ex.printStackTrace();
			gElement = null;
		}

		return gElement;
	}

	/**
	 * SceneData(GPDシーン)オブジェクトをGSMLのSceneタグにラップする
	 * @param scenedata GPDSceneデータ
	 * @param resourceUrl リソースを取得するための基準URL
     * @param brandname シーン名として使うキー
	 */
	public static GElement createScene(jp.gr.java_conf.wffm.gassan.data.SceneData scenedata,
									   java.lang.String brandname,
									   java.net.URL resourceUrl){
		GElement gElement = null;

		org.w3c.dom.Document doc =  null;
		try{
			// Each scene gets a fresh document, so converted scenes share no DOM nodes.
			doc = (org.w3c.dom.Document)Class.forName(GPDtoGSML.documentClassName).newInstance();

			//Scene
			org.w3c.dom.Element scene = doc.createElement("scene");
			//Cut(1シナリオ1Act)
			org.w3c.dom.Element cut = doc.createElement("cut");

			//GSMLHeader.scenario.Scene
			scene.setAttribute("name",brandname);

			//背景画像
			//Patapataエフェクトなどもここで行う
			int bgEffect = scenedata.getBGEffectNumber();
			java.lang.String bgFileName = scenedata.getBGFileName();
			// The background imagelist is added only when the record names a non-empty background
			// file.
			if(bgFileName!=null && bgFileName.length()!=0){
				//Imagelist
				org.w3c.dom.Node imagelist = doc.createElement("imagelist");

				//エフェクトの適用
				org.w3c.dom.Element effectElement = doc.createElement("effect");
				// Effect code 0 picks the width variant and 1 the height variant; any other code
				// leaves the effect element without a name attribute.
				if(bgEffect==0){
					effectElement.setAttribute("name","org.garmelia.gassan.view.effect.Patapata_Width");
				}else if(bgEffect==1){
					effectElement.setAttribute("name","org.garmelia.gassan.view.effect.Patapata_Height");
				}
				imagelist.appendChild(effectElement);
				cut.setAttribute("backgroundFile",bgFileName);
				//背景の作成
				org.w3c.dom.Element bgImage = doc.createElement("image");
				bgImage.setAttribute("file",bgFileName);
				bgImage.setAttribute("position","left");
				imagelist.appendChild(bgImage);
				cut.appendChild(imagelist);
			}
			//背景音楽
			java.lang.String bgmFile = scenedata.getAudioFileName();
			if(bgmFile!=null && bgmFile.length()!=0){
				org.w3c.dom.Element audio = doc.createElement("audio");
				audio.setAttribute("layer","bgm");
				audio.setAttribute("command","loop");
				audio.setAttribute("file",bgmFile);
				cut.appendChild(audio);
			}

			//仮背景
			org.w3c.dom.Node imagelist = doc.createElement("imagelist");

			//エフェクトの適用
			org.w3c.dom.Element effectElement = doc.createElement("effect");
			// This second imagelist is always appended to the cut, even without a background file,
			// so every cut ends its images with an OverLay list holding the characters.
			effectElement.setAttribute("name","org.garmelia.gassan.view.effect.OverLay");
			imagelist.appendChild(effectElement);
			//背景の作成
			org.w3c.dom.Element bgImage = doc.createElement("image");
			bgImage.setAttribute("file",bgFileName);
			bgImage.setAttribute("position","left");
			imagelist.appendChild(bgImage);

			//各キャラクタ画像配置
			for(int posi_layer=0;posi_layer<3;posi_layer++){
				// Layers 0, 1 and 2 map to center, left and right, so characters are appended in
				// that order; missing or empty names are skipped.
				org.w3c.dom.Element ch_image = doc.createElement("image");
				java.lang.String ch_filename = null;
				java.lang.String ch_position = null;
				if(posi_layer==0){
					ch_filename = scenedata.getCHFileName_Center();
					ch_position = "center";
				}else if(posi_layer==1){
					ch_filename = scenedata.getCHFileName_Left();
					ch_position = "left";
				}else if(posi_layer==2){
					ch_filename = scenedata.getCHFileName_Right();
					ch_position = "right";
				}
				if(ch_filename!=null && ch_filename.length()!=0){
					ch_image.setAttribute("file",ch_filename);
					ch_image.setAttribute("position",ch_position);
					imagelist.appendChild(ch_image);
				}
			}
			cut.appendChild(imagelist);

			//テキスト処理(1行1テキスト)
			java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(scenedata.getText(), "\r\n");
			// Splitting on CR and LF with StringTokenizer drops empty tokens, so blank lines and
			// CRLF pairs yield no text element, e.g. "a\r\n\r\nb" gives two elements.
			while(tokenizer.hasMoreTokens()){
				org.w3c.dom.Node textNode = doc.createElement("text");
				textNode.appendChild(doc.createTextNode(tokenizer.nextToken()));
				cut.appendChild(textNode);
			}

			//Junction処理(1選択肢1行)
			if(scenedata.getIsJunction()){
				org.w3c.dom.Node selectionNode = doc.createElement("selection");
				// A junction slot becomes an alternative only when both its text and its
				// next-scene key are non-null; the key is stored as operation, the same kind of
				// key GPDTranslator uses as its cursor.
				for(int i=0;i<jp.gr.java_conf.wffm.gassan.data.SceneData.JunctionMax;i++){
					java.lang.String junctionText = scenedata.getJunctionText(i);
					java.lang.String nextSceneFileName = scenedata.getNextSceneFileName(i);
					if(junctionText!=null && nextSceneFileName!=null){
						org.w3c.dom.Element alternativeElement = doc.createElement("alternative");
						alternativeElement.setAttribute("operation",nextSceneFileName);
						alternativeElement.appendChild(doc.createTextNode(junctionText));
						selectionNode.appendChild(alternativeElement);
					}
				}
				cut.appendChild(selectionNode);
			}

			scene.appendChild(cut);
			//カレントとなるDOMオブジェクトを決めておくこと
			doc.appendChild(scene);
			// The base URL is resourceUrl as given, unlike createEnvironment, which derives it
			// from the scenario URL.
			gElement = new GElement(scene,resourceUrl,doc);

		} catch (Exception ex) {
			ex.printStackTrace();
			gElement = null;
		}
		return gElement;
	}
}
