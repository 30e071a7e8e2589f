/*
 * Converts a GSML 1.0 scenario tree into a GSML 1.1 tree. read takes the source GElement from the
 * wrapped stream and checks its version. createGSML then walks the top-level children and hands
 * scene, branch, loop, dataOperation and end to builder methods, which create DOM elements in the
 * shared _doc. Flag conditions and flag operations are flattened into strings such as "a = true
 * and b = false" or "a := true , b := false", with spaces in flag names turned into underscores. A
 * scene with children becomes one cut holding its background, BGM, per-cut images, voice audio and
 * text.
 */
package org.garmelia.gassan.model.io;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.model.scenario.GElementSerializer;
import org.xml.sax.SAXException;

/**
 * GSML1.0 -> GSML1.1変換クラス
 */
public class GSML1_0to1_1 extends GSMLConverter {

  /**
   * Target DOM document that every builder writes into; read appends the converted root element to
   * it, and if it could not be created the first builder call fails inside read's try block.
   */
  private Document _doc = null;

  /**
   * Loaded reflectively by name, so this implementation must be on the classpath at run time or
   * the constructor leaves _doc null.
   */
  public static final String documentClassName = "org.apache.xerces.dom.DocumentImpl";

  //コンストラクタ
  public GSML1_0to1_1(GSMLInputStream in) {
    super(in);
    //DOMドキュメント作成
    try {
      // Any failure here, such as the class being absent or not implementing Document, is caught
      // and only reported on standard error.
      _doc = (Document)Class.forName(documentClassName).newInstance();
    } catch (Exception e) {
      System.err.println("Can not create Document.");
      _doc = null;
    }
  }
  private static final void addNode(Document doc,
                                    Element parent,
                                    String name,
                                    int age){
    Element hito = doc.createElement("HITO");
    Element namae = doc.createElement("NAMAE");
    namae.appendChild(doc.createTextNode(name));
    hito.appendChild(namae);
    Element nenrei = doc.createElement("NENREI");
    nenrei.appendChild(doc.createTextNode(""+age));
    hito.appendChild(nenrei);
    Element sintyo = doc.createElement("SINTYO");
    sintyo.appendChild(doc.createTextNode("175"));
    hito.appendChild(sintyo);
    parent.appendChild(hito);
    return;
  }

  //flagConditionを変換する。
  private String convertCondition(GElement condition) {
    // Turns each flagCondition child into a clause and joins them with and; other children are
    // skipped, and no children gives an empty string. Example: (name "door open", switch on) and
    // (name "key", switch off) give "door_open = true and key = false".
    String buff = "";
    String text;
    if (!condition.hasChildElements()) return buff;
    GElementList childs1 = condition.getChildElements();
    int count = 0;
    childs1.first();
    // The list acts as a cursor: item returns the current child or null past the end, and next
    // advances it, so next must run on every pass, skipped children included, or the loop never
    // ends.
    for (GElement child1 = childs1.item();child1 != null;child1 = childs1.item()) {
      if (child1.getName().equals("flagCondition")) {
        String flag = child1.getAttributeValue("name");
        String value= child1.getAttributeValue("switch");
        text = flag.replace(' ', '_');
        // count only counts matched children, so the separator goes before every clause but the
        // first.
        if (count > 0)	buff += " and ";
        // Any switch value other than "on" maps to false.
        if (value.equals("on")) {
          buff += text + " = " + "true";
        } else {
          buff += text + " = " + "false";
        }
        count++;
      }
      childs1.next();
    }
    return buff;
  }
  /** 通常条件をNGSMLに合わせて変換する。
   *  ()で囲んだものをorで結合する。
   */
  private String convertConditions(GElement condition) {
    // Wraps each condition child in parentheses and joins the groups with or, giving an or of
    // and-groups. Example: two conditions give "( a = true )  or ( b = false ) ", with the double
    // space coming from the trailing and leading blanks.
    String buff = "";
    String text;
    if (!condition.hasChildElements()) return buff;
    GElementList childs = condition.getChildElements();
    int count = 0;
    childs.first();
    for (GElement child = childs.item();child != null;child = childs.item()) {
      if (child.getName().equals("condition")) {
        text = "( ";
        text += convertCondition(child);
        text += " ) ";
        if (count > 0)	buff += " or ";
        buff += text;
        count++;
      }
      childs.next();
    }
    return buff;
  }
  /** 過去のcutを順に追加
   *
   */
  private void convertCut(Element dest, GElement src, String backGround) {
    //cutからimageListを生成
    GElementList childs0 = src.getChildElements();
    // The imagelist is built only when a chara child is found; the loop below keeps calling next
    // and search to collect the further chara children in cursor order.
    childs0.first();
    childs0.search("chara");
    GElement child0 = childs0.item();
    if (child0 != null) {
      //ImageList要素を作成
      Element imageList = _doc.createElement("imagelist");
      Element image = null;
      //Effect要素(透過)を作成
      Element effect = _doc.createElement("effect");
      effect.setAttribute("name",
                          "org.garmelia.gassan.view.effect.OverLay");
      imageList.appendChild(effect);
      // backGround is the scene's background file passed from createScene; it is repeated in each
      // cut's imagelist ahead of the characters and left out when the scene has none.
      if (backGround != null) {
        image = _doc.createElement("image");
        image.setAttribute("file", backGround);
        image.setAttribute("position", "left");
        imageList.appendChild(image);
      }

      //image要素の構成
      while (child0 != null) {
        image = _doc.createElement("image");
        image.setAttribute("file", child0.getAttributeValue("file"));
        image.setAttribute("position", child0.getAttributeValue("position"));
        imageList.appendChild(image);
        childs0.next();
        childs0.search("chara");
        child0 = childs0.item();
      }
      dest.appendChild(imageList);
    }
    //audio追加
    // text追加
    Element text = null;
    // The cursor is rewound because the chara loop ended with no current item. This second pass
    // emits, in document order, a voice audio element before each text that has an audioFile, then
    // the text itself.
    childs0.first();
    child0 = childs0.item();
    while (child0 != null) {
      if (child0.getName().equals("text")) {
        if (child0.getAttributeValue("audioFile") != null) {
          Element audio = _doc.createElement("audio");
          audio.setAttribute("layer","voice");
          audio.setAttribute("command", "play");
          audio.setAttribute("file",child0.getAttributeValue("audioFile"));
          dest.appendChild(audio);
        }
        text = _doc.createElement("text");
        text.appendChild(_doc.createTextNode(child0.getValue()));
        dest.appendChild(text);
      }
      childs0.next();
      child0 = childs0.item();
    }
  }

  /** dataOperationを変換する。
   *
   */
  private String convertDataOperation(GElement dataOp) {
    // Same pattern as convertCondition, but for flagOperation children, with := and a comma
    // separator. Example: (x, on) and (y, off) give "x := true , y := false".
    String buff = "";
    String value, text;
    if (!dataOp.hasChildElements()) return buff;
    GElementList childs1 = dataOp.getChildElements();
    int count = 0;
    childs1.first();
    for (GElement child1 = childs1.item();child1 != null;child1 = childs1.item()) {
      if (child1.getName().equals("flagOperation")) {
        String flag = child1.getAttributeValue("name");
        value= child1.getAttributeValue("switch");
        text = flag.replace(' ', '_');
        if (count > 0)	buff += " , ";
        if (value.equals("on")) {
          buff += text + " := " + "true";
        } else {
          buff += text + " := " + "false";
        }
        count++;
      }
      childs1.next();
    }
    return buff;
  }
  // alternativeエレメントを作成
  private Element createAlternative(GElement alter) {
    Element alternative = null;
    // A childless alternative yields null rather than an element.
    if (!alter.hasChildElements()) return alternative;
    alternative = _doc.createElement("alternative");
    GElementList childs = alter.getChildElements();
    // Each matching child overwrites these, so only the last dataOperation and the last text
    // count; if either is missing, its attribute or text stays empty.
    String operation = "";
    String value = "";
    childs.first();
    for (GElement child = childs.item();child != null;child = childs.item()) {
      if (child.getName().equals("dataOperation")) {
        operation = convertDataOperation(child);
      } else if (child.getName().equals("text")) {
        value = child.getValue();
      }
      childs.next();
    }
    alternative.setAttribute("operation", operation);
    alternative.appendChild(_doc.createTextNode(value));
    return alternative;
  }
  // Selectionエレメントを生成
  private Element createAlternativeList(GElement alterList) {
    Element selection = null;
    // Produces one alternative per alternative child, in order; a childless list yields null.
    if (!alterList.hasChildElements()) return selection;
    selection = _doc.createElement("selection");
    GElementList childs = alterList.getChildElements();
    childs.first();
    for (GElement child = childs.item();child != null;child = childs.item()) {
      if (child.getName().equals("alternative")) {
        Element alternative = createAlternative(child);
        selection.appendChild(alternative);
      }
      childs.next();
    }
    return selection;
  }
  //Background要素を作成
  private Element createBackground(GElement backGround) {
    Element imageList =null;
    imageList = _doc.createElement("imagelist");
    Element effect = _doc.createElement("effect");
    // The effect class name goes through replacePackage so that old package names map to the
    // current ones.
    effect.setAttribute("name",
                         replacePackage(backGround.getAttributeValue("effect")));
    imageList.appendChild(effect);
    Element image = _doc.createElement("image");
    image.setAttribute("file",(backGround.getAttributeValue("file")));
    image.setAttribute("position", "left");
    imageList.appendChild(image);
    return imageList;
  }
  //BGM要素を作成
  private Element createBGM(GElement bgm) {
    Element audio =null;
    audio = _doc.createElement("audio");
    // Background music uses the bgm layer and loop command, unlike cut voices, which use voice and
    // play.
    audio.setAttribute("layer","bgm");
    audio.setAttribute("command", "loop");
    audio.setAttribute("file",(bgm.getAttributeValue("file")));
    return audio;
  }
  //Branch要素を作成
  private Element createBranch(GElement branch) {
    Element gsml =null;
    // Builds an if element whose condition is the or-joined string from convertConditions.
    // gsmlFile is taken from the first scenarioLink child if one is found, and a childless branch
    // yields null.
    if (!branch.hasChildElements()) return gsml;
    gsml = _doc.createElement("if");
    //conditionを処理して追加
    String text;
    //文字列の条件列を生成
    text = convertConditions(branch);
    gsml.setAttribute("condition", text);

    //scenarioLinkを取り出してgsmlFile属性を設定
    GElementList childs0 = branch.getChildElements();
    childs0.first();
    childs0.search("scenarioLink");
    GElement child0 = childs0.item();
    if (child0 != null) {
      gsml.setAttribute("gsmlFile", child0.getAttributeValue("file"));
    }
    return gsml;
  }
  //GSML要素を作成する。
  private Element createGSML(GElement scenario) {
    Element gsml =null;
    gsml = _doc.createElement("gsml");
    String version = "1.1";
    gsml.setAttribute("version", version);
    // version is set before this check, so even an empty scenario yields a gsml element with
    // version 1.1.
    if (!scenario.hasChildElements()) return gsml;
    GElementList childs = scenario.getChildElements();
    childs.first();
    for (GElement child = childs.item();child != null;child = childs.item()) {
      Element made = null;
      // dataOperation and end are appended at once. Scene, branch and loop results go through
      // made, and children with any other name are ignored.
      if (child.getName().equals("dataOperation")) {
        Element data = _doc.createElement("data");
        data.setAttribute("operation", convertDataOperation(child));
        gsml.appendChild(data);
      } else if (child.getName().equals("scene")) {
        made = createScene(child);
      } else if (child.getName().equals("branch")) {
        made = createBranch(child);
      } else if (child.getName().equals("loop")) {
        made = createLoop(child);
      }	else if (child.getName().equals("end")) {
        // importNode makes a deep copy in _doc, because DOM does not allow appending a node owned
        // by another document.
        Node end = _doc.importNode(child.getNode(), true);
        gsml.appendChild(end);
      }
      // createBranch, createLoop and createScene return null for childless input, which adds
      // nothing.
      if (made != null) gsml.appendChild(made);
      childs.next();
    }
    return gsml;
  }
  //Loop要素を作成
  private Element createLoop(GElement loop) {
    Element gsml =null;
    if (!loop.hasChildElements()) return gsml;
    // Same as createBranch except that the element is named loop.
    gsml = _doc.createElement("loop");
    //conditionを処理して追加
    String text;
    //文字列の条件列を生成
    text = convertConditions(loop);
    gsml.setAttribute("condition", text);

    //scenarioLinkを取り出してgsmlFile属性を設定
    GElementList childs0 = loop.getChildElements();
    childs0.first();
    childs0.search("scenarioLink");
    GElement child0 = childs0.item();
    if (child0 != null) {
      gsml.setAttribute("gsmlFile", child0.getAttributeValue("file"));
    }
    return gsml;
  }

//Plugin要素を作成
  private Element createPlugin(GElement plug) {
    Element gsml =null;
    gsml = _doc.createElement("plugin");
    gsml.setAttribute("name",plug.getAttributeValue(plug.getAttributeValue("name")));
    return gsml;
  }
  //Scene要素を作成する。
  private Element createScene(GElement scene) {
    Element gsml =null;
    if (!scene.hasChildElements()) return gsml;
    gsml = _doc.createElement("scene");
    // Everything this scene produces goes into this single cut, which is appended to the scene
    // only at the end.
    Element elem = _doc.createElement("cut");


    //name属性を取得して追加
    GElementList childs0 = scene.getChildElements();
    childs0.first();
    childs0.search("sceneName");
    GElement child0 = childs0.item();
    if (child0 != null) {
      // The scene name comes from the text of the first sceneName child found.
      gsml.setAttribute("name", child0.getValue());
    }

    //BackGroundを探す
    //背景画像を取り出す
    String bgName = null;
    childs0.first();
    childs0.search("backGround");
    child0 = childs0.item();
    if (child0 != null) {
      elem.appendChild(createBackground(child0));
      // The background file is kept so that convertCut can repeat it in every cut's imagelist.
      bgName = this.getBackground(child0);
    }
    //BGMを作成.発見した場合のみ処理
    childs0.first();
    childs0.search("bgm");
    child0 = childs0.item();
    if (child0 != null) {
      elem.appendChild(createBGM(child0));
    }
    // 過去のcutを順に追加
    childs0.first();
    child0 = childs0.item();
    // Cuts, plugins and alternativeLists are emitted in document order, after the background and
    // BGM placed above.
    while (child0 != null) {
      if (child0.getName().equals("cut")) {
        convertCut(elem, child0, bgName);
      } else if (child0.getName().equals("plugin")) {
        Node data = null;
        // Plugin elements are copied deep and unchanged from the source document.
        data = _doc.importNode(child0.getNode(),true);
        elem.appendChild(data);
      } else if (child0.getName().equals("alternativeList")) {
        elem.appendChild(createAlternativeList(child0));
      }
      childs0.next();
      child0 = childs0.item();
    }
    gsml.appendChild(elem);
    return gsml;
  }
  private String getBackground(GElement bg) {
    return bg.getAttributeValue("file");
  }
  //ベーシックな使い方
  public static void main(String argv[]) {
    //実体を取得
    try {
      // argv[0] names a local GSML 1.0 file; running with no argument lands in the
      // ArrayIndexOutOfBoundsException handler, which prints the usage line.
      URL url = (new File(argv[0])).toURL();
      GElement base = GElement.create(url);
      //変換オブジェクトを取得
      GSMLInputStream gsmlin =
        new GSML1_0to1_1(new GSMLThrowInputStream(base));
      // GSMLThrowInputStream hands the parsed element to the converter, whose read performs the
      // conversion.
      GElement gsml = gsmlin.read();
      //XMLを出力
      GElementSerializer.serialize(System.out, gsml, "Shift_JIS");
    } catch (ArrayIndexOutOfBoundsException e) {
      System.err.println("Usage: java GSML1_0to1_1 filename");
    } catch (IOException e) {
      System.err.println(argv[0]+"not Found");
    } catch (SAXException e) {
      System.err.println("SAXError");
      System.err.println(e);
    } catch (GSMLIOException e) {
      System.err.println("GSMLIOError");
    }
  }
  /**GSML1.0からGSML1.1を生成*/
  public GElement read() throws GSMLIOException {
    // Accepts version 1.0 or 1.0.1. With no version attribute, the tree is accepted only if its
    // first child is loop. The version errors thrown inside the try are caught below as well, so
    // every failure, a null tree from super.read included, reaches the caller as
    // GSMLIOException("stream error").
    GElement gsml = null;
    //変換を実行
    gsml = super.read();
    Element elem = null;
    try {
      String version = gsml.getAttributeValue("version");
      if (version!=null) {
        if (version.equals("1.0")
           || version.equals("1.0.1")) {
          elem = createGSML(gsml);
        } else {
          throw new GSMLIOException("version error.");
        }
      } else {
        //version属性が記述されていない場合は、暫定処理
        //1つめの子要素がloop要素な場合のみ認識
        GElementList childs = gsml.getChildElements();
        childs.first();
        GElement child = childs.item();
        if (child != null && child.getName().equals("loop")) {
          elem = createGSML(gsml);
        } else {
          throw new GSMLIOException("version error.");
        }
      }
      // elem becomes the document element of _doc, and the returned GElement keeps the source
      // tree's base URL.
      _doc.appendChild(elem);
      // Documentオブジェクトから構築
      return new GElement(elem, gsml.getBaseURL(), _doc);
    } catch (Exception e) {
      throw new GSMLIOException("stream error");
    }
  }
  /** パッケージ名の入れ替え
   */
  public static String replacePackage(String className) {
    String cName = className;
    // Rewrites class names under three old package prefixes to the matching org.garmelia.gassan
    // packages, and null passes through unchanged. Example: the old view.effect prefix followed by
    // Fade becomes org.garmelia.gassan.view.effect.Fade.
    if (cName == null) return cName;
    // gassan1xパッケージの場合
    String l1x = "jp.gr.java_conf.wffm.gassan.sample.";
    // The strict > leaves a name equal to the bare prefix unchanged, and the substring comparison
    // acts as a prefix test. No new name starts with an old prefix, so at most one of the three
    // rewrites applies.
    if (cName.length() > l1x.length() && cName.substring(0, l1x.length()).equals(l1x)) {
      String body = cName.substring(l1x.length(), cName.length());
      cName = "org.garmelia.gassan.sample." + body;
    }
    // gassan1xpackage(.view.effect)の場合
    l1x = "jp.gr.java_conf.wffm.gassan.view.effect.";
    if (cName.length() > l1x.length() && cName.substring(0, l1x.length()).equals(l1x)) {
      String body = cName.substring(l1x.length(), cName.length());
      cName = "org.garmelia.gassan.view.effect." + body;
    }
    // gassan1xpackage(.view.plugin)の場合
    l1x = "jp.gr.java_conf.wffm.gassan.view.plugin.";
    if (cName.length() > l1x.length() && cName.substring(0, l1x.length()).equals(l1x)) {
      String body = cName.substring(l1x.length(), cName.length());
      cName = "org.garmelia.gassan.view.plugin." + body;
    }
    return cName;
  }
}
