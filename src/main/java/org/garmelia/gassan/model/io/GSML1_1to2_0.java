/*
 * Second stage of a converter chain. read gets the tree from the wrapped stream, prints a progress
 * line to standard output and returns the tree unchanged. main shows the intended nesting: a
 * GSML1_0to1_1 wraps the source stream so that a 1.0 tree is lifted to 1.1 before reaching this
 * stage.
 */
package org.garmelia.gassan.model.io;

import java.net.URL;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * GSML1.1 -> GSML2.0変換クラス
 */
public class GSML1_1to2_0 extends GSMLConverter {
  public GSML1_1to2_0(GSMLInputStream in) {
    super(in);
  }
  public static void main(String argv[]) {
    //実体を取得
    GElement gsml = null;
    GSMLInputStream gsmlin = null;
    try {
      URL url = new URL("http://www.host.example/~user/wffm/");
      GElement base = GElement.create(url);
      //変換オブジェクトを取得
      gsmlin = new GSML1_1to2_0(
          new GSML1_0to1_1(new GSMLThrowInputStream(base)));
      gsml = gsmlin.read();
    } catch (Exception e) {
      // Any failure ends the program with exit status 0 and no message.
      System.exit(0);
    }
  }
  /**GSML1.1からGSML2.0への変換*/
  public GElement read() throws GSMLIOException {
    GElement gsml = null;
    //変換を実行
    gsml = super.read();
    System.out.println("GSML1.1 -> GSML2.0へ変換");
    return gsml;
  }
}
