/*
 * Runs App.main on a scenario with scripted standard input and checks the printed play: scene
 * order through an if branch, listed images, audio and plugins, numbered choices, messages for bad
 * input, and a second run that resumes from bookmark zero; another test checks that input ending
 * early stops the menu or the play.
 */
package org.garmelia.gassan.model;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.garmelia.Fixtures;
import org.junit.Test;

/** The console viewer as App.main joins it. */
public class ConsoleViewerTest {

  @Test
  public void playsScenesTakesTheChosenBranchAndResumesFromBookmarkZero() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml(
        "<scene name=\"hall\"><cut><imagelist effect=\"OverLay\"><image file=\"a.png\" position=\"left\"/></imagelist>"
        + "<audio layer=\"bgm\" command=\"loop\" file=\"m.wav\"/><text>Hello</text>"
        + "<selection><alternative operation=\"door := false\">Stay</alternative>"
        + "<alternative operation=\"door := true\">Open</alternative></selection></cut></scene>"
        + "<if condition=\"door = true\" gsmlFile=\"door.gsml\"/>"
        + "<scene name=\"street\"><cut><plugin name=\"SamplePlugin\"><param name=\"p\" value=\"v\"/></plugin></cut></scene><end/>"));
    Fixtures.write(dir, "door.gsml", Fixtures.gsml("<scene name=\"room\"><cut><text>Room</text></cut></scene>"));

    // Each string is one line of input, all queued before App.main starts.
    String out = Fixtures.console(geml, "1", "", "x", "5", "1", "", "");
    int hall = out.indexOf("シーン名 : hall");
    int room = out.indexOf("シーン名 : room");
    int street = out.indexOf("シーン名 : street");
    // Choosing Open sets door to true, so door.gsml's room plays between hall and street.
    assertTrue(out, hall >= 0 && hall < room && room < street && street < out.indexOf("台本終了"));
    assertTrue(out, out.contains("ファイル : a.png") && out.contains("レイヤー : bgm") && out.contains("プラグイン : SamplePlugin"));
    assertTrue(out, out.contains("1 : Open") && out.contains("整数のみ入力してください"));
    // split with limit -1 keeps trailing empty pieces, so 3 pieces means the invalid-key message
    // appears exactly twice.
    assertTrue(out, out.split("無効なキー入力です", -1).length == 3);

    out = Fixtures.console(geml, "2");
    assertTrue(out, !out.contains("hall") && out.contains("シーン名 : street") && out.contains("台本終了"));
  }

  @Test(timeout = 20000)
  public void inputThatEndsStopsTheMenuOrThePlay() throws Exception {
    File dir = Fixtures.dir();
    File geml = Fixtures.write(dir, "t.geml", Fixtures.geml("", ""));
    Fixtures.write(dir, "main.gsml", Fixtures.gsml("<scene name=\"hall\"><cut><text>Hello</text>"
        + "<selection><alternative operation=\"door := true\">Open</alternative></selection></cut></scene>"
        + "<scene name=\"street\"/>"));
    String out = Fixtures.console(geml);
    assertTrue(out, out.contains("コマンドを選択して下さい") && !out.contains("シーン名"));
    out = Fixtures.console(geml, "1", "");
    // Input runs out at the choice, so the play stops there: street is never shown and no end
    // message is printed.
    assertTrue(out, out.contains("0 : Open") && !out.contains("street") && !out.contains("台本終了"));
  }
}
