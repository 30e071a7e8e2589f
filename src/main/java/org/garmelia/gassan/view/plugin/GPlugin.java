package org.garmelia.gassan.view.plugin;

import java.awt.Image;
import java.util.Map;

import javax.swing.JPanel;

import org.garmelia.gassan.model.GStage;

/**
  Visualズを表現するすべてのオブジェクトは本クラスを継承する。
  新たに、Visualズを表現するオブジェクトを作成する場合には
  必ず本クラスを継承すること。
 */
public abstract class GPlugin extends JPanel {

  private GStage _stage = null;
  private Map param = null;
  private Image backImage = null;

  /**
    GPluginオブジェクトの生成をおこなう。完全なクラス名が
    className の場合、次に、org.garmelia.gassan.view.plugin.が
    自動的にパッケージ名の前に付加して生成をおこなう。
    それでも生成できない場合は、nullを返す。
    @param className 生成したいクラス名称。
    @return 生成したGPluginオブジェクト。
   */
  public static GPlugin create ( String className ) {
    // Tries className as a full name first, then with packageName in front. For example,
    // "MoviePlugin" becomes "org.garmelia.gassan.view.plugin.MoviePlugin". Returns null if both fail,
    // so callers must check.
    GPlugin plugin = null;

    try {
      // The class needs a public no-argument constructor. A class that is not a GPlugin fails the
      // cast and falls through to the second try.
      plugin = (GPlugin)Class.forName(className).newInstance();
    } catch (Exception e) {
      plugin = null;
    }
    if ( plugin == null ) {
      try {
        plugin = (GPlugin)Class.forName(packageName+className).newInstance();
      } catch (Exception e) {
        plugin = null;
        System.err.println("Can not create GPlugin : "+className);
      }
    }

    return plugin;
  }

  /**
    初期化処理。
    @exception org.garmelia.gassan.view.plugin.GPluginException 初期化処理で
               失敗した場合に例外がスローされる。
   */
  public abstract void init() throws GPluginException;

  /**
    スレッド状態の若干の待機。指定したミリ秒のあいだ、スレッドが待機状態
    になる。
    @param msec 指定するミリ秒。
   */
  protected void timer (int msec) {

    try {
      // An interrupt ends the wait early and is swallowed.
      Thread.sleep( msec );
    }
    catch( InterruptedException ignored )
        {}
  }

  public Image getBackImage () {
    return backImage;
  }

  public Map getParam () {
    return param;
  }

  public GStage getStage () { return _stage; }

  public void setBackImage ( Image image ) {
    backImage = image;
  }

  public void setParam ( Map param ) {
    this.param = param;
  }

  public void setStage (GStage stage) { _stage = stage; }

  /** GPluginクラスのパッケージ名 */
  public static final String packageName = "org.garmelia.gassan.view.plugin.";
}
