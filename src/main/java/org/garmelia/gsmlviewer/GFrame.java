/*
 * Builds and owns the main viewer window. init stores the scenario root and loads the resource
 * bundle. It then sets the title and window icon from the root's elements and installs a menu bar
 * with File, settings and other menus. Menus and items are created by their getters on first use
 * and cached, so every later call returns the same instance, and the controller relies on this
 * when it compares event sources. The save and load submenus are rebuilt from the director's
 * bookmarks, with one item per bookmark in bookmark order. Closing the window asks for
 * confirmation before the process ends.
 */
package org.garmelia.gsmlviewer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.garmelia.gassan.model.Bookmark;
import org.garmelia.gassan.model.GDirector;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;

public class GFrame extends JFrame{

	// ルート要素。
	private GElement env = null;
		
	/**
	 * Loaded in init. Every getter that sets menu text reads from it, so init must run before any
	 * menu or dialog is built, or rb.getString throws a NullPointerException.
	 */
	private ResourceBundle rb = null;
	/**
	 * Base name passed to ResourceBundle.getBundle, which resolves it for the default locale.
	 */
	private static final String resourceName = "resources/GFrame";
	private static final String softName = "月山実行環境(Gassan)";
	private static final String version = "Version 3.1.0";

	// デフォルトとなる画像ファイルのアイコン。
	public static final String defaultIconFileName = "resources/icon.gif";
	/**
	 * These are relative file names handed to ImageIcon, so they are resolved against the working
	 * directory.
	 */
	public static final String startIconFileName = "resources/new.gif";
	public static final String saveIconFileName = "resources/save.gif";
	public static final String loadIconFileName = "resources/load.gif";
	public static final String creatorIconFileName = "resources/creator.gif";
	public static final String aboutIconFileName = "resources/about.gif";
	public static final String bookmarkIconFileName = "resources/bookmark.gif";

	private JPanel gContentPane = null;
	private JMenuBar gMenuBar = null;
	private JMenu menu_File = null;
	private JMenu menu_Load = null;
	private JMenu menu_Save = null;
	private JMenu menu_Conf = null;
	private JMenu menu_Other = null;
	private JMenuItem menuItem_About = null;
	private JMenuItem menuItem_Creator = null;
	private JMenuItem menuItem_Exit = null;
	private JMenuItem menuItem_StartPerform = null;
	private JCheckBoxMenuItem checkBoxMenuItem_AutoRun = null;
	private JCheckBoxMenuItem checkBoxMenuItem_Effect = null;
	private JCheckBoxMenuItem checkBoxMenuItem_BGM = null;
	private JCheckBoxMenuItem checkBoxMenuItem_SE = null;
	private JCheckBoxMenuItem checkBoxMenuItem_Voice = null;
	/**
	 * Replaced by updateSaveLoadMenuItem. Index i holds the save item for bookmark i, and
	 * loadMenuItems mirrors it with the load items.
	 */
	private ArrayList saveMenuItems = new ArrayList();
	private ArrayList loadMenuItems = new ArrayList();
	
/**
 * Registers the controller on the fixed menu items only. The bookmark items get their listener
 * when updateSaveLoadMenuItem creates them.
 */
protected void addActionListener(GFrameController a_GFrameController) {
	getMenuItem_About().addActionListener(a_GFrameController);
	getMenuItem_Creator().addActionListener(a_GFrameController);
	getMenuItem_Exit().addActionListener(a_GFrameController);
	getMenuItem_StartPerform().addActionListener(a_GFrameController);
	
	getCheckBoxMenuItem_AutoRun().addActionListener(a_GFrameController);
	getCheckBoxMenuItem_Effect().addActionListener(a_GFrameController);
	getCheckBoxMenuItem_BGM().addActionListener(a_GFrameController);
	getCheckBoxMenuItem_SE().addActionListener(a_GFrameController);
	getCheckBoxMenuItem_Voice().addActionListener(a_GFrameController);
}
/** 
 * 'checkBoxMenuItem_AutoRun' プロパティの値を返す。
 * @return JCheckBoxMenuItem
 */
protected JCheckBoxMenuItem getCheckBoxMenuItem_AutoRun() {
	// The item is built once and cached, so repeated calls return the identical object that the
	// controller compares with the event source by ==. The other getters follow the same pattern.
	if (checkBoxMenuItem_AutoRun == null) {
		checkBoxMenuItem_AutoRun = new JCheckBoxMenuItem();
		checkBoxMenuItem_AutoRun.setName("checkBoxMenuItem_AutoRun");
		checkBoxMenuItem_AutoRun.setText(rb.getString("checkbox.menuitem.autorun"));
	}
	return checkBoxMenuItem_AutoRun;
}
/** 
 * 'checkBoxMenuItem_BGM' プロパティの値を返す。
 * @return JCheckBoxMenuItem
 */
protected JCheckBoxMenuItem getCheckBoxMenuItem_BGM() {
	if (checkBoxMenuItem_BGM == null) {
		checkBoxMenuItem_BGM = new JCheckBoxMenuItem();
		checkBoxMenuItem_BGM.setName("checkBoxMenuItem_BGM");
		checkBoxMenuItem_BGM.setText(rb.getString("checkbox.menuitem.bgm"));
	}
	return checkBoxMenuItem_BGM;
}
/** 
 * 'checkBoxMenuItem_Effect' プロパティの値を返す。
 * @return JCheckBoxMenuItem
 */
protected JCheckBoxMenuItem getCheckBoxMenuItem_Effect() {
	if (checkBoxMenuItem_Effect == null) {
		checkBoxMenuItem_Effect = new JCheckBoxMenuItem();
		checkBoxMenuItem_Effect.setName("checkBoxMenuItem_Effect");
		checkBoxMenuItem_Effect.setText(rb.getString("checkbox.menuitem.effect"));
	}
	return checkBoxMenuItem_Effect;
}
/** 
 * 'checkBoxMenuItem_SE' プロパティの値を返す。
 * @return JCheckBoxMenuItem
 */
protected JCheckBoxMenuItem getCheckBoxMenuItem_SE() {
	if (checkBoxMenuItem_SE == null) {
		checkBoxMenuItem_SE = new JCheckBoxMenuItem();
		checkBoxMenuItem_SE.setName("checkBoxMenuItem_SE");
		checkBoxMenuItem_SE.setText(rb.getString("checkbox.menuitem.se"));
	}
	return checkBoxMenuItem_SE;
}
/** 
 * 'checkBoxMenuItem_Voice' プロパティの値を返す。
 * @return JCheckBoxMenuItem
 */
protected JCheckBoxMenuItem getCheckBoxMenuItem_Voice() {
	if (checkBoxMenuItem_Voice == null) {
		checkBoxMenuItem_Voice = new JCheckBoxMenuItem();
		checkBoxMenuItem_Voice.setName("checkBoxMenuItem_Voice");
		checkBoxMenuItem_Voice.setText(rb.getString("checkbox.menuitem.voice"));
	}
	return checkBoxMenuItem_Voice;
}
/**
 * 
 * @return ルート要素
 */
public GElement getEnv() {
	return env;
}
/** 
 * 'contentPane' プロパティの値を返す。
 * @return JPanel
 */
protected JPanel getGContentPane() {
	if (gContentPane == null) {
		gContentPane = new JPanel();
		gContentPane.setName("gContentPane");
		// With a null layout no layout manager positions the children, so anything added here must
		// set its own bounds.
		gContentPane.setLayout(null);
	}
	return gContentPane;
}
/** 
 * 'JMenuBar' プロパティの値を返す。
 * @return JMenuBar
 */
protected JMenuBar getGMenuBar() {
	// Building the bar also builds the three menus and, through them, every fixed item, in this
	// left-to-right order.
	if (gMenuBar == null) {
		gMenuBar = new JMenuBar();
		gMenuBar.setName("gMenuBar");
		gMenuBar.add(getMenu_File());
		gMenuBar.add(getMenu_Conf());
		gMenuBar.add(getMenu_Other());
	}
	return gMenuBar;
}
protected JMenuItem[] getLoadMenuItems(){
	// Returns a new array copied from the current list, so after a rebuild an older array still
	// holds the removed items.
	return (JMenuItem[]) loadMenuItems.toArray(new JMenuItem[loadMenuItems.size()]);
}
/** 
 * 'menu_Conf' プロパティの値を返す。
 * @return JMenu
 */
protected JMenu getMenu_Conf() {
	if (menu_Conf == null) {
		menu_Conf = new JMenu();
		menu_Conf.setName("menu_Conf");
		menu_Conf.setText(rb.getString("menu.conf"));
		menu_Conf.add(getCheckBoxMenuItem_AutoRun());
		menu_Conf.add(new JSeparator());
		menu_Conf.add(getCheckBoxMenuItem_Effect());
		menu_Conf.add(new JSeparator());
		menu_Conf.add(getCheckBoxMenuItem_BGM());
		menu_Conf.add(getCheckBoxMenuItem_SE());
		menu_Conf.add(getCheckBoxMenuItem_Voice());
	}
	return menu_Conf;
}
/** 
 * 'menu_File' プロパティの値を返す。
 * @return JMenu
 */
protected JMenu getMenu_File() {
	if (menu_File == null) {
		menu_File = new JMenu();
		menu_File.setName("menu_File");
		menu_File.setText(rb.getString("menu.file"));
		menu_File.add(getMenuItem_StartPerform());
		menu_File.add(getMenu_Load());
		menu_File.add(getMenu_Save());
		menu_File.add(new JSeparator());
		menu_File.add(getMenuItem_Exit());
	}
	return menu_File;
}
/** 
 * 'menu_Load' プロパティの値を返す。
 * @return JMenu
 */
protected JMenu getMenu_Load() {
	if (menu_Load == null) {
		menu_Load = new JMenu();
		menu_Load.setName("menu_Load");
		// The save and load menus start empty and get their items only from
		// updateSaveLoadMenuItem.
		menu_Load.setIcon(new ImageIcon(loadIconFileName));
		menu_Load.setText(rb.getString("menu.load"));
	}
	return menu_Load;
}
/** 
 * 'menu_Other' プロパティの値を返す。
 * @return JMenu
 */
protected JMenu getMenu_Other() {
	if (menu_Other == null) {
		menu_Other = new JMenu();
		menu_Other.setName("menu_Other");
		menu_Other.setText(rb.getString("menu.other"));
		menu_Other.add(getMenuItem_Creator());
		menu_Other.add(getMenuItem_About());
	}
	return menu_Other;
}
/** 
 * 'menu_Save' プロパティの値を返す。
 * @return JMenu
 */
protected JMenu getMenu_Save() {
	if (menu_Save == null) {
		menu_Save = new JMenu();
		menu_Save.setName("menu_Save");
		menu_Save.setIcon(new ImageIcon(saveIconFileName));
		menu_Save.setText(rb.getString("menu.save"));
	}
	return menu_Save;
}
/** 
 * 'menuItem_About' プロパティの値を返す。
 * @return JMenuItem
 */
protected JMenuItem getMenuItem_About() {
	if (menuItem_About == null) {
		menuItem_About = new JMenuItem();
		menuItem_About.setName("menuItem_About");
		menuItem_About.setIcon(new ImageIcon(aboutIconFileName));
		menuItem_About.setText(rb.getString("menuitem.about"));
	}
	return menuItem_About;
}
/** 
 * 'menuItem_Creator' プロパティの値を返す。
 * @return JMenuItem
 */
protected JMenuItem getMenuItem_Creator() {
	if (menuItem_Creator == null) {
		menuItem_Creator = new JMenuItem();
		menuItem_Creator.setName("menuItem_Creator");
		menuItem_Creator.setIcon(new ImageIcon(creatorIconFileName));
		menuItem_Creator.setText(rb.getString("menuitem.creator"));
	}
	return menuItem_Creator;
}
/** 
 * 'menuItem_Exit' プロパティの値を返す。
 * @return JMenuItem
 */
protected JMenuItem getMenuItem_Exit() {
	if (menuItem_Exit == null) {
		menuItem_Exit = new JMenuItem();
		menuItem_Exit.setName("menuItem_Exit");
		menuItem_Exit.setText(rb.getString("menuitem.exit"));
	}
	return menuItem_Exit;
}
/** 
 * 'menuItem_StartPerform ' プロパティの値を返す。
 * @return JMenuItem
 */
protected JMenuItem getMenuItem_StartPerform() {
	if (menuItem_StartPerform == null) {
		menuItem_StartPerform = new JMenuItem();
		menuItem_StartPerform.setName("menuItem_StartPerform ");
		menuItem_StartPerform.setIcon(new ImageIcon(startIconFileName));
		menuItem_StartPerform.setText(rb.getString("menuitem.start"));
	}
	return menuItem_StartPerform;
}
protected JMenuItem[] getSaveMenuItems(){
	return (JMenuItem[]) saveMenuItems.toArray(new JMenuItem[saveMenuItems.size()]);
}
/**
 * 
 * @return String
 */
protected String getSoftName(){
	return (softName);
}
/**
 * <p>'/scenario/title' 要素の内容を、SoftTitleとして返す。</p>
 * <p>'/scenario/title' 要素が見つからない場合は、リソースファイルに記述されている
 * デフォルトのSoftTitleを返す。</p>
 * @return SoftTitle
 */
public String getSoftTitle(){
	// The bundle value is the fallback. It is replaced only when a scenario child exists and a
	// title child is found under it.
	String title = rb.getString("title");
	if(env != null){
		GElementList childElements = env.getChildElements();
		GElement head = null;
		// The list is rewound with first() before search, and item() then yields the match, or
		// null when there is none.
		childElements.first();
		childElements.search("scenario");
		head = childElements.item();
		GElement item = null;
		if(head != null){
			childElements = head.getChildElements();
			childElements.first();
			childElements.search("title");
			item = childElements.item();
		}
		if(item != null){
			title = item.getValue();
		}
	}
	return title;
}
/**
 * 
 * @return Version
 */
protected String getVersion(){
	return (version);
}
public void init(GElement a_env, Dimension displaySize) {
	this.env = a_env;
	// The bundle is loaded even when a_env is null, but in that case no title, icon, size, close
	// handler or menus are set.
	rb = ResourceBundle.getBundle(resourceName);
	if(a_env != null){
		GElementList childElements = a_env.getChildElements();
		GElement view = null;//基本となるIcon格納。
		// SoftTitleの設定
		setTitle(getSoftTitle());
		childElements.first();
		// Looks for the view element among the root's children, starting again from the first
		// child.
		childElements.search("view");
		view = childElements.item();
		// Imageを外部ファイルから取得。
		Image image = null;
		if(view != null){
			// The iconFile attribute is resolved against the root's base URL. A missing view, a
			// missing attribute or a null image all fall through to the default icon below.
			String iconFileName = view.getAttributeValue("iconFile");
			if(iconFileName != null){
				URL iconFile = ResourceFactory.createURL(a_env.getBaseURL(), iconFileName);
				image = ResourceFactory.createImage(iconFile);
			}
		}
		if(image == null){
			image = new ImageIcon(defaultIconFileName).getImage();
		}
		setIconImage(image);

		setResizable(false);
		// The display width is kept and 50 pixels are added to the height, so a 640x480 display
		// gives a 640x530 frame.
		setSize((int)displaySize.getWidth(), (int)displaySize.getHeight() + 50);
		// Closing does nothing by itself, so that WindowEventHandler can ask for confirmation
		// first.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(
			new WindowEventHandler(this));
		// This is the first use of the cached getters, after rb has been loaded.
		setJMenuBar(getGMenuBar());
		setContentPane(getGContentPane());
	}
}
/**
 * Enables or disables start, save and load together. The exit item and the settings and other
 * menus are left as they are.
 */
protected void setMenuEnabled(boolean newValue){
	getMenuItem_StartPerform().setEnabled(newValue);
	getMenu_Save().setEnabled(newValue);
	getMenu_Load().setEnabled(newValue);
}
/**
 * The dialog shows each array entry on its own line.
 */
protected void showAboutDialog() {
	Object[] objects = {
		getSoftName(),
		getVersion(),
		"Copyright 1998-2001",
		"Sample Works",
		"All Rights Reserved",
		"http://www.sample-works.example/"};
	JOptionPane.showMessageDialog(getContentPane(), objects, "About...", JOptionPane.INFORMATION_MESSAGE);
}
protected void showCreatorDialog() {
	// Does nothing without a root. With a root but no scenario child, no dialog is shown either.
	if(env != null){
		ArrayList objectList = new ArrayList();

		GElementList childElements = env.getChildElements();
		GElement head = null;
		childElements.first();
		childElements.search("scenario");
		head = childElements.item();

		GElement item = null;
		if(head != null){
			childElements = head.getChildElements();
			childElements.first();
			childElements.search("title");
			item = childElements.item();
		}
		// A missing element just leaves out its lines, so a scenario with neither title nor
		// creator gives a dialog with no lines.
		if(item != null){
			objectList.add(rb.getString("creator.title") + " : " + item.getValue());
		}
		item = null;

		if(head != null){
			childElements = head.getChildElements();
			childElements.first();
			childElements.search("creator");
			item = childElements.item();
		}
		if(item != null){
			// An absent attribute appears as the text null, because string concatenation renders a
			// null reference that way.
			objectList.add(rb.getString("creator.name") + " : " + item.getAttributeValue("name"));
			objectList.add("URL : " + item.getAttributeValue("URL"));
			objectList.add("E-mail : " + item.getAttributeValue("E-mail"));
			objectList.add(rb.getString("creator.date") + " : " + item.getAttributeValue("date"));
		}
		// The dialog appears only when a scenario element exists.
		if(head != null){
			Object[] objects = objectList.toArray(new Object[objectList.size()]);
			JOptionPane.showMessageDialog(getContentPane(), objects, rb.getString("creator.info"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
/**
 * 
 * @return 終了確認ダイアログで選択されたオプション
 */
protected int showExitDialog() {
	Object[] objects = {rb.getString("exit.msg1"),rb.getString("exit.msg2")};
	// Returns YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is dismissed. Callers exit
	// only on YES_OPTION.
	return JOptionPane.showConfirmDialog(getContentPane(), objects,	rb.getString("exit.title"), JOptionPane.YES_NO_OPTION);
}
/**
 * Does nothing for a null director. Otherwise it discards both item lists and the menus' contents,
 * then adds one save item and one load item per bookmark in array order, so position i in either
 * list maps to bookmark index i.
 */
protected void updateSaveLoadMenuItem(GDirector a_GDirector, GFrameController a_GFrameController) {
if(a_GDirector != null){
	// New lists replace the old ones, so arrays returned earlier by the getters keep the removed
	// items.
	saveMenuItems = new ArrayList();
	loadMenuItems = new ArrayList();
	getMenu_Save().removeAll();
	getMenu_Load().removeAll();
	Bookmark[] bookmarks = a_GDirector.getBookmarks();
	for(int i = 0;i < bookmarks.length;i++){
		Bookmark bookmark = null;
		String name = null;
		String info = null;
		bookmark = bookmarks[i];
		// 一時使用オブジェクトの利用
		if(bookmark != null){
			// The label is the name, two spaces, year/month/day, a space, then AM or PM directly
			// followed by the 12-hour clock, all unpadded. MONTH is zero-based, hence the +1. A
			// time of 14:05:09 reads PM2:5:9, and noon reads PM0:0:0.
			Calendar calendar = bookmark.getCalendar();
			String fullTimeUnit = null;
			if(calendar.get(Calendar.AM_PM) == Calendar.AM){
				fullTimeUnit = "AM";
			} else {
				fullTimeUnit = "PM";
			}
			name = bookmark.getName();
			info = new StringBuffer(String.valueOf(bookmark.getName()))
							.append("  ")
							.append(calendar.get(Calendar.YEAR))
							.append("/")
							.append(calendar.get(Calendar.MONTH) + 1)
							.append("/")
							.append(calendar.get(Calendar.DATE))
							.append(" ")
							.append(fullTimeUnit)
							.append(calendar.get(Calendar.HOUR))
							.append(":")
							.append(calendar.get(Calendar.MINUTE))
							.append(":")
							.append(calendar.get(Calendar.SECOND))
							.toString();
		} else {
			// An empty slot gets the name No Data, which the controller checks to refuse loading
			// from it. The slot can still be saved into.
			name = "No Data";
			info = "No Data";
		}
		// 各メニューアイテムの作成
		JMenuItem menuItem_Save = new JMenuItem();
		// The save and load items share icon, name and text but are separate objects, because a
		// Swing component can sit in only one parent menu.
		menuItem_Save.setIcon(new ImageIcon(bookmarkIconFileName));
		menuItem_Save.setName(name);
		menuItem_Save.setText(info);
		getMenu_Save().add(menuItem_Save);
		saveMenuItems.add(menuItem_Save);
		menuItem_Save.addActionListener(a_GFrameController);

		JMenuItem menuItem_Load = new JMenuItem();
		menuItem_Load.setIcon(new ImageIcon(bookmarkIconFileName));
		menuItem_Load.setName(name);
		menuItem_Load.setText(info);
		getMenu_Load().add(menuItem_Load);
		loadMenuItems.add(menuItem_Load);
		menuItem_Load.addActionListener(a_GFrameController);
	}
}
}
/**
 * ウインドウ・イベントのハンドラ<br>
 */ 
static class WindowEventHandler extends WindowAdapter {
	private final GFrame frame;
	
	/**
	 * ウィンドウ・リスナーを作成する。
	 *
	 * @param frame ウインドウ・イベントを受容するウインドウ
	 */
	WindowEventHandler(GFrame frame) {
	this.frame = frame;
	}
	/**
	 * ウインドウを閉じるときに終了を確認する。
	 *
	 * @param e ウインドウ・イベント
	 */
	public void windowClosing(WindowEvent e) {
		// Any answer other than yes, including dismissing the dialog, leaves the window open,
		// since the frame's default close operation does nothing.
		int ret = frame.showExitDialog();
		if(ret == JOptionPane.YES_OPTION){
			frame.dispose();
			// dispose releases the window before System.exit ends the JVM.
			System.exit(0);
		}
	}
}
}
