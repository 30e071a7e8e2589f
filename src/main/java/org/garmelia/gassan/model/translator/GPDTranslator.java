/*
 * Steps through a scenario stored as a table of scene records keyed by name, presenting each
 * record as a GSML scene element. first loads the table from the file behind gpdURL and points the
 * cursor at START; scene looks up the record under the cursor, caches it and converts it with
 * GPDtoGSML.createScene; next follows the record's first successor or, at a junction, the key last
 * passed to operation. scene must run before each next, since next reads the cached record.
 */
package org.garmelia.gassan.model.translator;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * 旧version(GPD)シナリオの実行モデルが
 * GSMLのモデルを
 * 内部で構築しなおしつつ、新形式モデルとして動作するクラス
 *
 * ハッシュテーブルによるシナリオの取得を行う。
 *
 */
public class GPDTranslator implements GTranslator,java.io.Serializable{

	/**
	 * GPDデータを格納するURL
	 */
	private java.net.URL gpdURL = null;

	/**
	 * GPDはパスがベースとなっている（受け渡しはファイル名のみ）ため
	 * これはパスから生成されるものである
	 */
	private java.net.URL baseURL = null;

	/**
	 * シナリオ制御Cursor
	 */
	private java.lang.String cursorKey = null;

	/**
	 * ハッシュテーブル内部のデータ
	 * シナリオ名がキー名となる
	 */
	private java.util.Hashtable scripts = null;

	/**
	 * 分岐時に次に進むシナリオのキー
	 */
	private java.lang.String nextScriptKey = null;

	/**
	 * 現在処理中のシーンデータ
	 */
	private jp.gr.java_conf.wffm.gassan.data.SceneData scenedata = null;

	/**
	 * 初期キー定数
	 */
	public static final java.lang.String defaultStartKey = "START";


	/**
	 * コンストラクタ
	 *
	 * @param url GPDデータのURL
	 */
	public GPDTranslator(java.net.URL url){
		gpdURL = url;

		//PATHのURLを取得
		java.lang.String url1 = url.toString();
		// Keeps the text up to the last slash, e.g. file:/gpd/story.gpd gives file:/gpd/, used as
		// the base for scene resources.
		java.lang.String strBaseURL
			= url1.substring( 0,url1.lastIndexOf("/")+1 );
		try {
			baseURL = new java.net.URL(strBaseURL);
		}catch(java.net.MalformedURLException mue){
			mue.printStackTrace();
			baseURL = null;
		}
	}

	/**
	 * 先頭へ移動する
	 * ページ配置の初期化をする
	 */
	public void first(){

		// Only the URL's path part is used as a local file path, so gpdURL must be a file URL.
		java.io.File gpdFile = new java.io.File(gpdURL.getFile());
		scripts = jp.gr.java_conf.wffm.gassan.data.SceneHashFileSystem.readFile(gpdFile);
		cursorKey = defaultStartKey;
	}

	/**
	 * 次へ移動する
	 * 分岐でなければ最初の次シーンへ、分岐であればoperationで指定されたキーへ移動する。
	 */
	public void next(){
		// At a junction with no operation call yet, nextScriptKey is null, so cursorKey becomes
		// null and scene returns null.
		if( !scenedata.getIsJunction()){
			cursorKey =  scenedata.getNextSceneFileName(0);
		}else{
			cursorKey = nextScriptKey;
		}
	}

	/**
	 * 外部からの操作変更
	 * GPDのイベント情名
	 * NextScene→Key名
	 */
	public void operation(java.lang.String key){
		nextScriptKey = key;
	}

	/**
	 * 現在処理中のGSMLシナリオ内のノード取得
	 * スクリプトが取得失敗した場合、nullを返す。
	 */
	public GElement scene(){
		GElement curScene = null;
		if(scripts!=null && cursorKey!=null){
			scenedata = (jp.gr.java_conf.wffm.gassan.data.SceneData)scripts.get(cursorKey);
			if(scenedata!=null){
				curScene = GPDtoGSML.createScene(scenedata,cursorKey,baseURL);
			}
		}
		return curScene;
	}
}
