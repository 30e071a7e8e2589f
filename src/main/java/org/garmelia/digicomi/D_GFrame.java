/*
 * Extends the viewer's main frame with a page-navigation toolbar (top, previous, next, last, a
 * page-number field and jump) and a dictionary menu item. A single shared listener sends all of
 * their clicks to the paired D_GSMLViewer. The widgets are built lazily by getters on first use.
 * Their tooltips and labels come from a resource bundle that init loads, so init has to run before
 * any of those getters. The viewer passes the scene's dictionary element in through setDic, which
 * enables the menu item, and choosing that item formats the dictionary into a text dialog. Page
 * buttons act only while the viewer's state is TEXT.
 */
package org.garmelia.digicomi;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gsmlviewer.GFrame;
import org.garmelia.gsmlviewer.GSMLViewer;

public class D_GFrame extends GFrame {
  /**
   * Stays null until init loads it. Every lazy widget getter reads tooltip or label text from it,
   * so none of those getters may run before init.
   */
  private ResourceBundle rb = null;                   // リソースバンドル
  private static final String resourceName =          // リソース名
      "resources/Digicomi";
  private JMenuItem menuItem_Dic = null;		          // 辞書参照
  /**
   * Holds the last non-null dictionary element passed to setDic. showDicDialog does nothing while
   * it is null.
   */
  private GElement dic = null;													// 辞書格納領域
  /**
   * The viewer whose state, page counter, page total and operateCut the toolbar handler drives.
   */
  D_GSMLViewer _viewer = null;
  /**
   * This one instance is registered on the dictionary item and on all five toolbar buttons.
   * actionPerformed tells the sources apart by comparing the event source with each getter's
   * result.
   */
  private ActionEventHandler actionEventHandler =
      new ActionEventHandler();
  private static final String softName =
      "月山実行環境 デジコミConfiguration (Gassan)";
  private static final String version = "Version 1.0.0";
	private JToolBar ivjJToolBar1 = null;
	/**
	 * JTextField_Page property.
	 */
	private javax.swing.JTextField ivjJTextField_Page = null;
	private JButton ivjJToolBarButton_Jump = null;
	private JButton ivjJToolBarButton_Last = null;
	private JButton ivjJToolBarButton_Next = null;
	private JButton ivjJToolBarButton_Prev = null;
	private JButton ivjJToolBarButton_Top = null;
  private ImageIcon dicIcon = new ImageIcon("resources/digicomi/dic.gif");
  private ImageIcon jumpIcon = new ImageIcon("resources/digicomi/jump.gif");
  private ImageIcon lastIcon = new ImageIcon("resources/digicomi/last.gif");
  private ImageIcon nextIcon = new ImageIcon("resources/digicomi/next.gif");
  private ImageIcon prevIcon = new ImageIcon("resources/digicomi/prev.gif");
  private ImageIcon topIcon = new ImageIcon("resources/digicomi/top.gif");

  /**
   * コンストラクタ
   * @param viewer D_GSMLViewer
   */
  public D_GFrame(D_GSMLViewer viewer) {
    super ();
    this._viewer = viewer;
  }

	/**
	 * Return the JTextField_Page property.
	 * @return JTextField
	 */
	private JTextField getJTextField_Page() {
		// The field is created once and later calls return it, so the handler reads its text from
		// the same instance that sits in the toolbar. The fixed 50 by 18 size keeps the field from
		// stretching in the toolbar.
		if (ivjJTextField_Page == null) {
			ivjJTextField_Page = new javax.swing.JTextField();
			ivjJTextField_Page.setName("JTextField_Page");
			ivjJTextField_Page.setPreferredSize(new Dimension(50,18));
			ivjJTextField_Page.setMaximumSize(new Dimension(50, 18));
		}
		return ivjJTextField_Page;
	}

	/**
	 * Return the JToolBar1 property.
	 * @return JToolBar
	 */
	protected JToolBar getJToolBar1() {
		// Builds the toolbar on the first call in display order: top, previous, next and last,
		// then a separator, the page field and the jump button.
		if (ivjJToolBar1 == null) {
			ivjJToolBar1 = new JToolBar();
			ivjJToolBar1.setName("JToolBar1");
			getJToolBar1().add(getJToolBarButton_Top(), getJToolBarButton_Top().getName());
			getJToolBar1().add(getJToolBarButton_Prev(), getJToolBarButton_Prev().getName());
			getJToolBar1().add(getJToolBarButton_Next(), getJToolBarButton_Next().getName());
			getJToolBar1().add(getJToolBarButton_Last(), getJToolBarButton_Last().getName());
			ivjJToolBar1.addSeparator();
			getJToolBar1().add(getJTextField_Page(), getJTextField_Page().getName());
			getJToolBar1().add(getJToolBarButton_Jump(), getJToolBarButton_Jump().getName());
		}
		return ivjJToolBar1;
	}

	/**
	 * Return the JToolBarButton_Jump property.
	 * @return JButton
	 */
	private JButton getJToolBarButton_Jump() {
		// The button shows only its icon, since the text is empty and the margin is zero. Its
		// description comes from the bundle as a tooltip.
		if (ivjJToolBarButton_Jump == null) {
			ivjJToolBarButton_Jump = new JButton();
			ivjJToolBarButton_Jump.setName("JToolBarButton_Jump");
			ivjJToolBarButton_Jump.setText("");
			ivjJToolBarButton_Jump.setMargin(new Insets(0,0,0,0));
			ivjJToolBarButton_Jump.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToolBarButton_Jump.setVerticalTextPosition(SwingConstants.BOTTOM);
			ivjJToolBarButton_Jump.setToolTipText(rb.getString("toolbar.jump"));
			ivjJToolBarButton_Jump.setIcon(jumpIcon);
		}
		return ivjJToolBarButton_Jump;
	}

	/**
	 * Return the JToolBarButton_Last property.
	 * @return JButton
	 */
	private JButton getJToolBarButton_Last() {
		if (ivjJToolBarButton_Last == null) {
			ivjJToolBarButton_Last = new JButton();
			ivjJToolBarButton_Last.setName("JToolBarButton_Last");
			ivjJToolBarButton_Last.setText("");
			ivjJToolBarButton_Last.setMargin(new Insets(0,0,0,0));
			ivjJToolBarButton_Last.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToolBarButton_Last.setVerticalTextPosition(SwingConstants.BOTTOM);
			ivjJToolBarButton_Last.setToolTipText(rb.getString("toolbar.last"));
			ivjJToolBarButton_Last.setIcon(lastIcon);
		}
		return ivjJToolBarButton_Last;
	}

	/**
	 * Return the JToolBarButton_Next property.
	 * @return JButton
	 */
	private JButton getJToolBarButton_Next() {
		if (ivjJToolBarButton_Next == null) {
			ivjJToolBarButton_Next = new JButton();
			ivjJToolBarButton_Next.setName("JToolBarButton_Next");
			ivjJToolBarButton_Next.setText("");
			ivjJToolBarButton_Next.setMargin(new Insets(0,0,0,0));
			ivjJToolBarButton_Next.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToolBarButton_Next.setVerticalTextPosition(SwingConstants.BOTTOM);
			ivjJToolBarButton_Next.setToolTipText(rb.getString("toolbar.next"));
			ivjJToolBarButton_Next.setIcon(nextIcon);
		}
		return ivjJToolBarButton_Next;
	}

	/**
	 * Return the JToolBarButton_Prev property.
	 * @return JButton
	 */
	private JButton getJToolBarButton_Prev() {
		if (ivjJToolBarButton_Prev == null) {
			ivjJToolBarButton_Prev = new JButton();
			ivjJToolBarButton_Prev.setName("JToolBarButton_Prev");
			ivjJToolBarButton_Prev.setText("");
			ivjJToolBarButton_Prev.setMargin(new Insets(0,0,0,0));
			ivjJToolBarButton_Prev.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToolBarButton_Prev.setToolTipText(rb.getString("toolbar.prev"));
			ivjJToolBarButton_Prev.setIcon(prevIcon);
		}
		return ivjJToolBarButton_Prev;
	}

	/**
	 * Return the JToolBarButton_Top property.
	 * @return JButton
	 */
	private JButton getJToolBarButton_Top() {
		if (ivjJToolBarButton_Top == null) {
			ivjJToolBarButton_Top = new JButton();
			ivjJToolBarButton_Top.setName("JToolBarButton_Top");
			ivjJToolBarButton_Top.setText("");
			ivjJToolBarButton_Top.setMargin(new Insets(0,0,0,0));
			ivjJToolBarButton_Top.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToolBarButton_Top.setVerticalTextPosition(SwingConstants.BOTTOM);
			ivjJToolBarButton_Top.setToolTipText(rb.getString("toolbar.top"));
			ivjJToolBarButton_Top.setIcon(topIcon);
		}
		return ivjJToolBarButton_Top;
	}

  /**
   * getMenuItem_Dic
   *
   * @return JMenuItem
   */
  private JMenuItem getMenuItem_Dic() {
    // The label text comes from the bundle, so this getter also needs init to have loaded rb.
    if (menuItem_Dic == null) {
      menuItem_Dic = new JMenuItem();
      menuItem_Dic.setName("menuItem_Dic");
      menuItem_Dic.setText(rb.getString("menuitem.dic"));
      menuItem_Dic.setIcon(dicIcon);
    }
    return menuItem_Dic;
  }

  /**
   * ソフト名を返す
   * @return String
   */
  public String getSoftName(){
    return softName;
  }

  /**
   * バージョンを返す
   * @return String
   */
  public String getVersion(){
    return version;
  }

  /**
   * イベントハンドリング処理のために登録を行う
   */
  public void init(GElement configuration, Dimension screen) {
    // Runs the superclass setup first, then loads the bundle before getMenuItem_Dic and the button
    // getters read it.
    super.init(configuration, screen);
    rb = ResourceBundle.getBundle(resourceName);
    getMenu_Other().add(new JSeparator());
    getMenu_Other().add(getMenuItem_Dic());
    // The item stays disabled until setDic receives a non-null dictionary element.
    getMenuItem_Dic().setEnabled(false);
    getMenuItem_Dic().addActionListener(actionEventHandler);
    getJToolBarButton_Jump().addActionListener(actionEventHandler);
		getJToolBarButton_Last().addActionListener(actionEventHandler);
		getJToolBarButton_Next().addActionListener(actionEventHandler);
		getJToolBarButton_Prev().addActionListener(actionEventHandler);
		getJToolBarButton_Top().addActionListener(actionEventHandler);
    // Makes the frame 35 wider and 50 taller than the given size, so 800 by 600 becomes 835 by
    // 650.
    setSize((int)screen.getWidth() + 35, (int)screen.getHeight() + 50);
  }

  /**
   * 辞書をセットする
   * @param dic GElement
   */
  public void setDic(GElement dic) {
    // A null argument only disables the menu item. A non-null argument is stored and enables the
    // item.
    if(dic == null) {
      getMenuItem_Dic().setEnabled(false);
    } else {
      this.dic = dic;
      getMenuItem_Dic().setEnabled(true);
    }
  }

  /**
   * 辞書ダイアログを表示する
   */
  private void showDicDialog() {
    // Builds one string from the dictionary's direct children. Each "word" child adds a "name :"
    // heading after a newline, then one line for each of its "text" children. For example, a word
    // named A with texts x and y gives "\nA : \nx\ny\n". Children with any other name are skipped.
    if (this.dic != null) {
      DicDialog dialog = new DicDialog();
      String sentence = "";
      GElementList cursor = dic.getChildElements();
      // Both loops rewind their cursor with first, then advance with next until item returns null.
      cursor.first();
      for(GElement element = cursor.item(); element != null;
          element = cursor.item()) {
        if(element.getName().equals("word")) {
          sentence = sentence + "\n" + element.getAttributeValue("name")
              + " : " + "\n";
          GElementList wordCursor = element.getChildElements();
          wordCursor.first();
          for(GElement wordElement = wordCursor.item(); wordElement != null;
              wordElement = wordCursor.item()) {
            if(wordElement.getName().equals("text")) {
              sentence = sentence + wordElement.getValue() + "\n";
            }
            wordCursor.next();
          }
        }
        cursor.next();
      }
      dialog.getJTextArea().setText(sentence);
      dialog.setTitle(rb.getString("dicdialog.title"));
      dialog.setVisible(true);
    }
  }

  // ActionEventHandler 内部クラス
  class ActionEventHandler implements ActionListener{
    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      // The dictionary item is checked before the state test, so it opens in any viewer state.
      if(e.getSource() == getMenuItem_Dic()) { showDicDialog(); }
      // ページめくり操作（再生中のみ）
			if (_viewer.getState() != GSMLViewer.TEXT)	return;
			// Next and previous pass the current counter plus or minus one. operateCut ignores
			// values outside 1 to pageMax, so previous on page 1 (giving 0) and next on the last
			// page do nothing.
			if (e.getSource() == getJToolBarButton_Next()) {
				int count = _viewer.getPageCounter();
				_viewer.operateCut(++count);
			} else if (e.getSource() == getJToolBarButton_Prev()) {
				int count = _viewer.getPageCounter();
				_viewer.operateCut(--count);
			} else if (e.getSource() == getJToolBarButton_Top()) {
				_viewer.operateCut(1);
			} else if (e.getSource() == getJToolBarButton_Last()) {
				int count = _viewer.getPageMax();
				_viewer.operateCut(count);
			} else if (e.getSource() == getJToolBarButton_Jump()) {
				// Text that is not a number, such as "abc", throws NumberFormatException, which is
				// swallowed so the click has no effect. A number such as "12" goes to operateCut,
				// which still rejects pages out of range.
				String pageTxt = getJTextField_Page().getText();
				if (pageTxt != null) {
					try {
						int page = Integer.parseInt(pageTxt);
						_viewer.operateCut(page);
					} catch(NumberFormatException exception) {}
				}
			}

    }
  }
}
