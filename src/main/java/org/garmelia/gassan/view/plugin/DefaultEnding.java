/*
 * Shows an ending credits screen in which text lines rise from below the bottom edge and fade from
 * black to white over a background, while an audio clip loops. init calls start, which launches a
 * worker thread that runs run. run lays out the lines once and builds the background. It then
 * draws each frame into a new offscreen image, stores it in offImage and calls repaint, and paint
 * copies that image to the screen. The font sizes come from the width given to setSize and stay 0
 * until it is called.
 */
package org.garmelia.gassan.view.plugin;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

public class DefaultEnding extends GPlugin
  implements Runnable, MouseListener
{

  /**
   * The worker loops only while this still points to it; stop or a new start ends the old loop at
   * its next check. volatile makes the change visible to the worker.
   */
  private volatile Thread kick = null;
  /**
   * The frame that paint shows; each frame is fully drawn before it is stored here.
   */
  private Image offImage = null;
  private Image bkImage = null;
  private AudioClip audioClip = null;
  /**
   * Each inner array is one block. Its first string is drawn as a bold heading at fontSize2 and
   * the rest plain at fontSize1, with single-space entries acting as blank spacer lines.
   */
  private String[][] message = {{"G3 PROJECT"," "," "," "},
                                {"Director"," ","TANAKA Taro"," "," "," "},
                                {"Program"," ","Jiro Suzuki"," ","Saburo Yamada"," ","K.Ito"," "
                                ,"WATANABE Shiro"," ","goro NAKAMURA"," "," "," "},
                                {"GSML"," ","Rokuro Kato"," "," "," "},
                                {"Manual"," ","A.B.C. Hanako Yoshida"," "," "," "},
                                {"System Check"," ","Ichiro T.SASAKI"}
                               };
  private String lastMessage = "Copyright(c) 2001 Sample Group";
  private Vector lines = new Vector();
  private Line lastLine = null;
  private int fontSize1 = 0;
  private int fontSize2 = 0;
  private String imageFileName;
  private String audioFileName;
  private double fontRatio1;
  private double fontRatio2;

  public class Line {

    Font font = null;
    String text = null;
    int x = 0;
    int y = 0;
    /**
     * Grey level from 0 to 255, used for all three colour components; a line starts black.
     */
    int color = 0;

  }

  public DefaultEnding()
  {
    File file;
    URL url = null;

    file = new File("resources/plugin/ending.mid");
    try {
      url = file.toURL();
    } catch (MalformedURLException mfue) {
      url = null;
    }
    if (url!=null) {
      audioClip = Applet.newAudioClip(url);
    }
    setBackground(java.awt.Color.black);
    addMouseListener(this);
  }

  private Image createBackImage()
  {
    Dimension bounds = getSize();
    Image backImage;
    Graphics2D g;
    ImageIcon imageIcon;
    Image orgImage;

    backImage = createImage((int) bounds.getWidth(), (int) bounds.getHeight());
    g = (Graphics2D) backImage.getGraphics();
    g.setColor(java.awt.Color.black);
    g.fillRect(0, 0, (int) bounds.getWidth(), (int) bounds.getHeight());
    imageIcon = new ImageIcon("resources/plugin/ending.gif");
    orgImage = imageIcon.getImage();
    g.drawImage(orgImage, 0, 0, this);
    return backImage;
  }

  private void drawLine(Graphics g,Line line)
  {
    Dimension bounds = getSize();
    // maxTimes is the number of 5-pixel steps in half the height, and unit spreads 255 over them.
    // For a height of 480, maxTimes is 48 and unit is 5, so a line turns white 51 frames, or 255
    // pixels, after its baseline rises past the bottom.
    int maxTimes = (int) bounds.getHeight() / 2 / 5;
    int unit = 255 / maxTimes;

    if (line.y < (int) bounds.getHeight()) {
      line.color += unit;
      if (line.color>255) {
        line.color = 255;
      }
    }
    g.setColor( new Color(line.color,line.color,line.color) );
    g.setFont(line.font);
    g.drawString(line.text, line.x, line.y);
    // The move comes after drawing, so each frame shows the position set by the previous call.
    line.y -= 5;
  }

  public void init()
  {
    start();
  }

  private void lineInitialize(Graphics2D g2)
  {
    Line setLine;
    TextLayout layout;
    FontRenderContext frc;
    Font font1 = new Font("serif",Font.BOLD, fontSize2);
    Font font2 = new Font("serif",Font.PLAIN,fontSize1);
    Font font3 = new Font("serif",Font.BOLD, fontSize1);
    Font currentFont;
    String currentString;
    int width;
    int x;
    int y;
    int i;
    int j;
    Dimension bounds;

    frc = g2.getFontRenderContext();
    bounds = getSize();
    // Every line is centred on a column at two thirds of the width, for example x = 426 when the
    // width is 640.
    x = (int) ((bounds.getWidth() / 3.0) + (bounds.getWidth() / 3.0));
    // Lines start just below the bottom edge and are stacked downward by each font's size, so they
    // enter the screen one after another.
    y = (int) bounds.getHeight() + fontSize1;

    for (i=0;i<message.length;i++) {
      for (j=0;j<message[i].length;j++) {
        if (j==0) {
          currentFont = font1;
        } else {
          currentFont = font2;
        }
        currentString = message[i][j];
        layout = new TextLayout(currentString,currentFont,frc);
        width = (int) layout.getVisibleAdvance();
        setLine = new Line();
        setLine.font = currentFont;
        setLine.text = currentString;
        setLine.y = y;
        setLine.x = x - (width/2);
        lines.addElement(setLine);
        y += currentFont.getSize();
      }
    }
    layout = new TextLayout(lastMessage,font3,frc);
    width = (int) layout.getVisibleAdvance();
    lastLine = new Line();
    lastLine.font = font3;
    lastLine.text = lastMessage;
    // The closing line starts where the first credit line did, but it is kept out of lines and
    // drawn only by the second loop in run.
    lastLine.y = (int) bounds.getHeight() + fontSize1;
    lastLine.x = x - (width/2);
  }

  public void mouseClicked(MouseEvent e)
  {
    return;
  }

  public void mouseEntered(MouseEvent e)
  {
    return;
  }

  public void mouseExited(MouseEvent e)
  {
    return;
  }

  public void mousePressed(MouseEvent argMouseEvent)
  {
    stop();
    if (getStage() != null) {
      getStage().reaction();
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    return;
  }

  public void paint(Graphics g)
  {
    if (offImage!=null) {
      g.drawImage(offImage,0,0, this);
    }
  }

  public void run()
  {
    Line currentLine;
    Dimension bounds;
    Image currentImage;
    Graphics2D g2;
    Thread currentThread;
    int i;

    audioClip.loop();
    // The component's Graphics is used here only for its font render context, to measure text
    // widths.
    lineInitialize((Graphics2D) getGraphics());
    bkImage = createBackImage();
    offImage = bkImage;
    repaint();
    bounds = getSize();
    currentThread = Thread.currentThread();
    while (kick==currentThread) {
      currentImage = createImage((int) bounds.getWidth(), (int) bounds.getHeight());
      g2 = (Graphics2D) currentImage.getGraphics();
      g2.drawImage(bkImage,0,0, this);
      currentLine = null;
      for (i=0;i<lines.size();i++) {
        currentLine = (Line) lines.elementAt(i);
        drawLine(g2,currentLine);
      }
      // currentLine is now the lowest line. Once it is more than fontSize1 above the top, every
      // credit line has left the screen.
      if (currentLine!=null) {
        if (currentLine.y < -fontSize1) {
          break;
        }
      }
      offImage = currentImage;
      repaint();
      timer(100);
    }
    while (kick==currentThread) {
      currentImage = createImage((int) bounds.getWidth(), (int) bounds.getHeight());
      g2 = (Graphics2D) currentImage.getGraphics();
      g2.drawImage(bkImage,0,0, this);
      drawLine(g2,lastLine);
      // Ends when the closing line's baseline rises above mid-height; the previously stored frame
      // stays on screen.
      if (lastLine.y < (int) (bounds.getHeight()/2.0)) {
        break;
      }
      offImage = currentImage;
      repaint();
      timer(100);
    }
  }

  public void setSize(int w, int h)
  {
    super.setSize(w, h);
    // For a width of 640, fontSize1 is 29 and fontSize2 is 25.
    fontSize1 = (int) (w / 21.4);
    fontSize2 = (int) (w / 25.6);
  }

  public void setSize(Dimension dim)
  {
    super.setSize(dim);
    int w = (int)dim.getWidth();
    fontSize1 = (int) (w / 21.4);
    fontSize2 = (int) (w / 25.6);
  }

  public void start()
  {
    kick = new Thread(this);
    kick.start();
  }

  public void stop()
  {
    // Only clears kick; the worker is not waited for and ends at its next loop check.
    audioClip.stop();
    if (kick!=null) {
      kick = null;
    }
  }
}
