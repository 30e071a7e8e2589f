/*
 * Plays a scenario one element at a time. construct() builds the window's card panel with an
 * optional opening plugin and the main panel. instruct() takes a scene and sets two cursors: one
 * over the scene's children and one over the current cut's children. operateScene() finds the next
 * <cut>, and operateCut() handles that cut's elements until one must wait, records the wait in
 * state, and returns. reaction(), called on user input or by the timer handler, resumes from the
 * saved cursors. When the cuts run out the director is told the scene has ended, and a null scene
 * shows the ending plugin or falls back to the start image and audio.
 */
package org.garmelia.gsmlviewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.garmelia.gassan.model.GDirector;
import org.garmelia.gassan.model.GStage;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.view.plugin.GPlugin;
import org.garmelia.gsmlviewer.pane.ImagePane;
import org.garmelia.gsmlviewer.pane.TextPane;

/**
 * GSMLViewer ビュークラス
 *
 */
public class GSMLViewer implements GStage {
	/**
	 * Told through notifySceneEnd when a scene has no cut left; while it is null, a finished scene
	 * is not reported and state is left as it was.
	 */
	private GDirector _director = null ;	// ゲームの監督
	private GElement   _scene = null ;	// <scene>
	private GElement   _env = null ;		// <scenario>
	private GFrame _GFrame = null ;
	private TextPane _TextPane = null ;
	private ImagePane _ImagePane = null ;
	/**
	 * Maps a layer name to its AudioPlayer; an audio element's layer attribute is used directly as
	 * the key, so only the three names put in by the constructor find a player.
	 */
	private Hashtable _audios = null ;
	private JPanel mainPanel = null ;
	
	/**
	 * Each cursor points at the element to handle next and keeps its place between calls, so
	 * reaction() can resume where operateCut() stopped; cursor_scene walks the current scene's
	 * children and cursor_cut walks the current cut's children.
	 */
	private GElementList cursor_scene = null ;
	private GElementList cursor_cut = null ;
	
	// 状態
	private int state = 0 ;
	/**
	 * Values of state: reaction() acts on IMAGELIST, TEXT, SELECTION, OPENING, ENDING, PLUGIN and
	 * TIMER and ignores the rest; AUDIO is held only while operateAudio() runs.
	 */
	public static final int NONE = 0 ;
	public static final int TEXT = 1 ;
	public static final int SELECTION = 2 ;
	public static final int IMAGELIST = 3 ;
	public static final int AUDIO = 4 ;
	public static final int OPENING = 5 ;
	public static final int ENDING = 6 ;
	public static final int PLUGIN = 7 ;
	public static final int TIMER = 8 ;

	/**
	 * The cards are named "Opening", "MainPanel", "Ending" and "GPlugin", and every switch shows
	 * one of them by name.
	 */
	private JPanel cardPanel = null ;
	private CardLayout cardLayout = null ;

	// Event
	private TimerEventHandler timerEventHandler = new TimerEventHandler() ;
	// The timer of the <timer> element the cut waits for; an older one that fires is ignored.
	private Timer cutTimer = null ;
	// The card of the last <plugin>, removed when the next one is added.
	private GPlugin cutPlugin = null ;

	// Defaults
	private static final String START_IMAGE_FILE = "resources/start.gif" ;

  /**
   *
   * GSMLViewer(View)を生成する
   *
   */
	public GSMLViewer() {

		// One player per layer is created up front, so lookups by "bgm", "se" or "voice" find a
		// player even before any audio element is met.
		_audios = new Hashtable() ;
		_audios.put( "bgm", AudioPlayer.create() ) ;
		_audios.put( "se", AudioPlayer.create() ) ;
		_audios.put( "voice", AudioPlayer.create() ) ;

		cardPanel = new JPanel() ;
		cardPanel.setName( "CardPanel" ) ;
		cardLayout = new CardLayout() ;
		cardPanel.setLayout( cardLayout ) ;
	}


  /**
   *
   * ゲームの環境情報をViewに読み込ませる
   *
   * @param env GElement
   */
	public void construct( GElement env ) {
		// Stored before anything else, because getOpening(), getStartImage() and
		// getStartAudioFile() all read the scenario through getEnv().
		_env = env ;

		// setGFrame, setImagePane and setTextPane must come before construct(); otherwise
		// construct() only logs, and the frame is never shown.
		if( getGFrame() == null ||
				getImagePane() == null ||
				getTextPane() == null ) {
			System.err.println( "Can not init GSMLViewer." ) ;
			return ;
		}

		// opening
		GPlugin opening = getOpening() ;

		// ContentPane
		getGFrame().getContentPane().setLayout( new BorderLayout() );
		// setMainPanel must also come before this point, since getOpening() sizes the plugin from
		// the main panel and the panel is added as a card below.
		getGFrame().getContentPane().add( "Center", cardPanel ) ;
		// CardLayout shows the first card added, so the opening is visible at once when it exists;
		// otherwise "MainPanel" is.
		if( opening != null ) { cardPanel.add( "Opening", opening ) ; }
		// The start image is drawn before the main panel can appear, so it is the first picture
		// the main panel shows.
		getImagePane().setDrawImage( getStartImage() ) ; // init
		cardPanel.add( "MainPanel", getMainPanel() ) ;

		// menu
		getGFrame().getCheckBoxMenuItem_AutoRun().setState( getTextPane().getAutoRun() ) ;
		// The menu check boxes are set from each pane's and player's current state, so they start
		// out in step with it.
		getGFrame().getCheckBoxMenuItem_Effect().setState( getImagePane().getStateEffect() ) ;
		AudioPlayer audioBGM = (AudioPlayer)_audios.get( "bgm" ) ;
		getGFrame().getCheckBoxMenuItem_BGM().setState( audioBGM.getState() ) ;
		AudioPlayer audioSE = (AudioPlayer)_audios.get( "se" ) ;
		getGFrame().getCheckBoxMenuItem_SE().setState( audioSE.getState() ) ;
		AudioPlayer audioVoice = (AudioPlayer)_audios.get( "voice" ) ;
		getGFrame().getCheckBoxMenuItem_Voice().setState( audioVoice.getState() ) ;
		getGFrame().setVisible(true);

		// start
		try {
			// With no opening element, or a plugin that could not be created, opening is null and
			// this call throws; the catch below then serves as the path that starts without an
			// opening.
			opening.init() ;
			// OPENING makes the next reaction() re-enable the menu, start the start audio and
			// switch to the main panel.
			state = OPENING ;
			getGFrame().setMenuEnabled( false ) ;
		} catch( Exception e ) {
			state = NONE ;
			if( getStartAudioFile() != null ) {
				// The start audio comes from the first <view> element's audioFile attribute,
				// resolved against the scenario's base URL, and loops on the bgm layer.
				audioBGM.setAudio( ResourceFactory.createURL( env.getBaseURL(), getStartAudioFile() ) ) ;
				audioBGM.setLoop( true ) ;
				audioBGM.play() ;
			}
			cardLayout.show( cardPanel, "MainPanel") ;
		}
	}


  /**
   * audioを取り出す
   *
   * @return Hashtable
   */
	public Hashtable getAudios() {
		return _audios ;
	}


  /**
   * Cursor
   *
   * @return GElementList
   */
	protected GElementList getCursorCut() {
		return cursor_cut ;
	}


  /**
   * Cursor
   *
   * @return GElementList
   */
	protected GElementList getCursorScene() {
		return cursor_scene ;
	}


  /**
   *
   * 監督を取り出す
   *
   * @return GDirector
   */
	public GDirector getDirector() { return _director ; }


	/**
	 * エンディングを取得する
	 *
	 * @return GPlugin
	 */
	private GPlugin getEnding() {
		GPlugin ending = null ;

		// Looks at the scenario's first <view> child and then at that element's first <ending>
		// child; a null item at either step means there is no ending.
		GElementList contents = getEnv().getChildElements() ;
		contents.first() ;
		contents.search( "view") ;
		GElement viewEle = contents.item() ;
		if( viewEle != null ) {
			GElementList view = viewEle.getChildElements() ;
			view.first() ;
			view.search( "ending") ;

			GElement ele = view.item() ;
			if( ele != null ) {
				// The plugin class is chosen by the name attribute; it takes the main panel's
				// size, this viewer as its stage, and the element's params.
				ending = GPlugin.create( ele.getAttributeValue( "name"));
				if( ending != null ) {
					ending.setSize( getMainPanel().getSize() ) ;
					ending.setStage( this ) ;
					ending.setParam( GEMLUtility.getParam( ele )) ;
				} else {
					System.err.println( "Can not create ending : " +
							ele.getAttributeValue( "name")) ;
				}
			}
		}

		return ending ;
	}


  /**
   *
   * ゲームの環境情報を取り出す
   *
   * @return GElement
   */
	public GElement getEnv() { return _env; }


  /**
   *
   * FrameのViewを取り出す
   *
   * @return GFrame
   */
	public GFrame getGFrame() { return _GFrame ; }


	/**
	 * GPluginを取得する
	 *
	 * @return GPlugin
	 */
	private GPlugin getGPlugin( GElement cut ) {
		// Set up the same way as the opening and ending, but from the <plugin> element itself;
		// returns null when no plugin can be created for the name.
		GPlugin ret = GPlugin.create( cut.getAttributeValue( "name" )) ;
		if( ret != null ) {
			ret.setSize( getMainPanel().getSize() ) ;
			ret.setStage( this ) ;
			ret.setParam( GEMLUtility.getParam( cut )) ;
		}

		return ret ;
	}


  /**
   *
   * ImagePaneを取り出す
   *
   * @return ImagePane
   */
	public ImagePane getImagePane() { return _ImagePane ; }


	/**
	 * メインパネルを取得する
	 *
	 * @return JPanel
	 */
	public JPanel getMainPanel() { return mainPanel ; }


	/**
	 * オープニングを取得する
	 *
	 * @return GPlugin
	 */
	private GPlugin getOpening() {
		// Same lookup as getEnding(), for the first <opening> under the first <view>.
		GPlugin opening = null ;

		GElementList contents = getEnv().getChildElements() ;
		contents.first() ;
		contents.search( "view") ;
		GElement viewEle = contents.item() ;
		if( viewEle != null ) {
			GElementList view = viewEle.getChildElements() ;
			view.first() ;
			view.search( "opening") ;

			GElement ele = view.item() ;
			if( ele != null ) {
				opening = GPlugin.create( ele.getAttributeValue( "name"));
				if( opening != null ) {
					opening.setSize( getMainPanel().getSize() ) ;
					opening.setStage( this ) ;
					opening.setParam( GEMLUtility.getParam( ele )) ;
				} else {
					System.err.println( "Can not create opening : " +
							ele.getAttributeValue( "name")) ;
				}
			}
		}

		return opening ;
	}


	/**
	 * 現在の<scene>を取り出す
	 *
	 * @return GElement
	 */
	public GElement getScene() {
		return _scene ;
	}


	/**
	 * 開始音声のファイル名を取得する
	 *
	 * @return String
	 */
	private String getStartAudioFile() {
		// Null when there is no scenario, no <view> element or no audioFile attribute; callers
		// play start audio only when it is non-null.
		String ret = null ;

		if( getEnv() != null ) {
			GElementList contents = getEnv().getChildElements() ;
			contents.first() ;
			contents.search( "view") ;
			GElement ele = contents.item() ;
			if( ele != null ) {
				ret = ele.getAttributeValue( "audioFile" ) ;
			}
		}
		return ret ;
	}


	/**
	 * 開始ロゴを取得する
	 *
	 * @return Image
	 */
	private Image getStartImage() {
		String startFile = null ;

		if( getEnv() != null ) {
			GElementList contents = getEnv().getChildElements() ;
			contents.first() ;
			contents.search( "view") ;
			GElement ele = contents.item() ;
			if( ele != null ) {
				startFile = ele.getAttributeValue( "imageFile") ;
			}
		}

		Image startImage = null ;
		if( startFile == null ) {
			startImage = new ImageIcon( START_IMAGE_FILE ).getImage() ;
		} else {
			startImage = ResourceFactory.createImage( ResourceFactory.createURL(
					_env.getBaseURL(), startFile )) ;
		}

		return startImage ;
	}


	/**
	 *
	 * 状態値を取り出す
	 *
	 * @return int
	 */
	public int getState() {
		return state ;
	}


  /**
   *
   * TextPaneを取り出す
   *
   * @return TextPane
   */
	public TextPane getTextPane() { return _TextPane ; }


	/**
	 *
	 * Paneをクリアし、Textを停止させる
	 *
	 */
	protected void initPane() {
		// The calling thread pauses 100 ms between stopping the text and clearing it.
		getTextPane().stop() ;
		timer( 100 ) ;
		getTextPane().clear() ;
		getImagePane().filterOut() ;
	}


  /**
   * ゲームの各シーンをViewに読み込ませる
   *
   * @param scene GElement
   */
	public void instruct( GElement scene ) {
		_scene = scene ;
		// Cleared before initPane(), so the old scene's cursor is not kept even when scene is
		// null.
		cursor_scene = null ;

		// Paneを初期化する
		initPane() ;

		if( scene != null ) {
			if( getGFrame() != null ) {
				getGFrame().setTitle(
						getGFrame().getSoftTitle() + " - "
						+ scene.getAttributeValue( "name" ) + " - " );
			}

			// <scene></scene>開始
			cursor_scene = scene.getChildElements() ;
			// The cursor must be rewound before operateScene(), which reads from its current
			// position.
			cursor_scene.first() ;
			operateScene() ;
		} else {
			// A null scene marks the end of play; getEnding() may return null, and then
			// ending.init() below throws and the catch takes the fallback path.
			GPlugin ending = getEnding() ;
			
			// Flush All audio
			Enumeration ita = _audios.elements() ;
			// Every layer is stopped, so no track keeps playing into the ending.
			while( ita.hasMoreElements() ) {
				AudioPlayer audio = (AudioPlayer)ita.nextElement() ;
				audio.stop() ;
			}
			
			try {
				ending.init() ;
				cardPanel.add( "Ending", ending ) ;
				cardLayout.show( cardPanel, "Ending" ) ;
				// ENDING makes the next reaction() redraw the start image, restart the start audio
				// and return to the main panel.
				state = ENDING ;
				getGFrame().setMenuEnabled( false ) ;
			} catch( Exception e ) {
				// Image
				state = NONE ;
				getImagePane().setDrawImage( getStartImage() ) ;
				if( getStartAudioFile() != null ) {
					AudioPlayer audioBGM = (AudioPlayer)_audios.get( "bgm" ) ;
					audioBGM.setAudio( ResourceFactory.createURL( _env.getBaseURL(), getStartAudioFile() )) ;
					audioBGM.setLoop( true ) ;
					audioBGM.play() ;
				}
				cardLayout.show( cardPanel, "MainPanel") ;
			}
		}
	}


	/**
	 *
	 * 音声コマンドを実行する
	 *
	 * @param ele AudioElement
	 */
	private void operateAudio( GElement ele ) {
		// All three attributes are required, and an element that lacks any of them is skipped
		// without a message; "stop" also needs a file even though it does not use it.
		String layer = ele.getAttributeValue( "layer") ;
		String file = ele.getAttributeValue( "file") ;
		String command = ele.getAttributeValue( "command") ;

		if( layer != null && file != null && command != null ) {
			try {
				// An unknown layer gives null here; the call below then throws and is caught, and
				// only "Audio Error..." is printed.
				AudioPlayer audio = (AudioPlayer)_audios.get( layer ) ;
				if( command.equals( "stop")){
					audio.clear() ;
				} else if( command.equals( "loop")){
					URL url = ResourceFactory.createURL( ele.getBaseURL(), file ) ;
					// If the player already reports this URL as its source and is looping, nothing
					// is reloaded, so a background track named again in later cuts keeps playing
					// without a restart.
					if( !(audio.isSource( url ) && audio.getLoop())) {
						audio.setAudio( url ) ;
						audio.setLoop( true ) ;
						audio.play() ;
					}
				} else if( command.equals( "play") ) {
					URL url = ResourceFactory.createURL( ele.getBaseURL(), file ) ;
					// A one-shot is always loaded again and played from the start, even when the
					// same source was played last.
					audio.setAudio( url ) ;
					audio.setLoop( false ) ;
					audio.play() ;
				}
			} catch( Exception e ) {
				System.err.println( "Audio Error...");
			}
		}
	}


  /**
   *
   * cur_sceneからcutを処理する
   *
   */
	protected void operateCut() {
		// Elements are handled from the saved position. Text, selection, imagelist, a started
		// plugin and timer move the cursor past themselves and return to wait for reaction();
		// audio and unknown tags are handled at once and the loop goes on.
		if( cursor_cut != null ) {
			GElement ele = cursor_cut.item() ;
			while( ele != null ) {
				if( ele.getName().equals( "text")) {
					state = TEXT ;
					operateText( ele ) ;
					// The cursor is advanced before returning, so the resumed call starts at the
					// following element and does not repeat this one.
					cursor_cut.next() ;
					return ;
				} else if( ele.getName().equals( "selection")) {
					state = SELECTION ;
					operateSelection( ele ) ;
					cursor_cut.next() ;
					return ;
				} else if( ele.getName().equals( "audio") ) {
					state = AUDIO ;
					operateAudio( ele ) ;
					state = NONE ;
				} else if( ele.getName().equals( "imagelist") ) {
					state = IMAGELIST ;
					operateImagelist( ele ) ;
					cursor_cut.next() ;
					return ;
				} else if( ele.getName().equals( "plugin") ) {
					// A plugin that could not be created or started is treated like a non-waiting
					// element: it is skipped and the cut goes on.
					if( operatePlugin( ele )) {
						state = PLUGIN ;
						cursor_cut.next() ;
						return ;
					}
				} else if( ele.getName().equals( "timer") ) {
						state = TIMER ;
						operateTimer( ele ) ;
						cursor_cut.next() ;
						return ;
				} else {
					operateOtherCut( ele ) ;
				}
				cursor_cut.next() ;
				ele = cursor_cut.item() ;
			}
		} 

		// Next Scene
		cursor_scene.next() ;
		operateScene() ;
	}


	/**
	 * イメージリストを処理する
	 *
	 * @param ele GElement
	 */
	private void operateImagelist( GElement ele ) {
		// Paneを初期化する
		initPane() ;

		// Image処理
		getImagePane().setImagelist( ele ) ;
	}



  /**
   *
   * cut以外のタグを処理する
   *
   * @param ele GElement
   */
	protected void operateOtherCut( GElement ele ) {
		// Protected so a subclass can handle more tags; here unknown tags are only logged and
		// skipped.
		System.err.println( "Non support in <cut>:" + " <" + ele.getName() + ">" ) ;
	}


  /**
   *
   * scene以外のタグを処理する
   *
   * @param ele GElement
   */
	protected void operateOtherScene( GElement ele ) {
		System.err.println( "Non support in <scene>:" + " <" + ele.getName() + ">" ) ;
	}


	/**
	 * プラグインを処理する
	 *
	 * @param ele GElement
	 * @return boolean
	 */
	private boolean operatePlugin( GElement ele ) {
		// Every layer is stopped, the menu disabled and the panes cleared before init; the picture
		// left in the image pane becomes the plugin's backdrop. Returns true only when init()
		// completes.
		boolean ret = false ;
		GPlugin plugin = getGPlugin( ele ) ;
		if( plugin != null && getGFrame() != null ) {
			// The card is added again for every plugin under the same name "GPlugin"; the one
			// before, which has ended, is removed.
			if( cutPlugin != null ) { cardPanel.remove( cutPlugin ) ; }
			cutPlugin = plugin ;
			cardPanel.add( "GPlugin", plugin ) ;
			try {
				// Flush
				Enumeration ita = _audios.elements() ;
				while( ita.hasMoreElements() ) {
					AudioPlayer audio = (AudioPlayer)ita.nextElement() ;
					audio.stop() ;
				}
				getGFrame().setMenuEnabled( false ) ;
				initPane() ;
				plugin.setBackImage( getImagePane().getDrawImage() ) ;
				plugin.init() ;
				cardLayout.show( cardPanel, "GPlugin" ) ;
				ret = true ;
			} catch( Exception e ) {
				// The play goes on without the plugin, so the menus and the looping audio come back.
				System.err.println( "Can not init plugin : " + ele.getAttributeValue( "name" )) ;
				// On failure the menu comes back and only looping layers resume, matching what
				// reaction() does when a plugin ends.
				getGFrame().setMenuEnabled( true ) ;
				Enumeration ita = _audios.elements() ;
				while( ita.hasMoreElements() ) {
					AudioPlayer audio = (AudioPlayer)ita.nextElement() ;
					if( audio.getLoop() ) { audio.play() ; }
				}
				ret = false ;
			}
		}

		return ( ret ) ;
	}


	/**
	 * sceneを処理する
	 */
	protected void operateScene() {
		// Non-cut children are logged and skipped; the first <cut> found starts operateCut(),
		// which later returns here through the scene cursor.
		if( cursor_scene != null ) {

			GElement ele = cursor_scene.item() ;
			while( ele != null ) {
				if( ele.getName().equals( "cut")) {
					// <cut></cut>開始
					cursor_cut = ele.getChildElements() ;
					cursor_cut.first() ;
					operateCut() ;
					return ;
				} else {
					operateOtherScene( ele ) ;
				}
				cursor_scene.next() ;
				ele = cursor_scene.item() ;
			}
		}

		// Scene変更の通知
		if( getDirector() != null ) {
			// Reset before notifying, so a click that arrives before the next scene starts does
			// nothing.
			state = NONE ;
			getDirector().notifySceneEnd() ;
		}
	}


	/**
	 * 選択肢を処理する
	 * @param ele GElement
	 */
	private void operateSelection( GElement ele ) {
		if( getTextPane() != null ) {
			getImagePane().filterIn() ;
			getTextPane().setSelection( ele ) ;
		}
	}


	/**
	 * テキストを処理する
	 *
	 * @param ele GElement
	 */
	private void operateText( GElement ele ) {
		if( getTextPane() != null ) {
			getImagePane().filterIn() ;
			getTextPane().setText( ele ) ;
		}
	}


	/**
	 * タイマーを動作させる
	 *
	 * @param ele 	GElement
	 */
	private void operateTimer( GElement ele ) {
		// The wait is 10 ms when the value attribute is missing or not an integer; value="1500"
		// waits 1.5 s before reaction() resumes the cut.
		int delay = 10 ;

		String param = ele.getAttributeValue( "value" ) ;
		if( param != null ) {
			try {
				delay = Integer.parseInt( param ) ;
			} catch( NumberFormatException e ) {
				System.err.println( "Timer Error...") ;
				delay = 10 ;
			}
		}

		// A new timer each time, firing once; the handler compares the event source with this
		// field to ignore ticks from older timers.
		cutTimer = new Timer( delay, timerEventHandler ) ;
		cutTimer.setRepeats( false ) ;
		cutTimer.start() ;
	}


	/**
	 * 開始音声を鳴らす
	 */
	private void playStartAudio() {
		// Without an audioFile attribute, the bgm layer is left as it is.
		if( getStartAudioFile() != null ) {
			AudioPlayer audioBGM = (AudioPlayer)_audios.get( "bgm" ) ;
			audioBGM.setAudio( ResourceFactory.createURL( _env.getBaseURL(), getStartAudioFile() )) ;
			audioBGM.setLoop( true ) ;
			audioBGM.play() ;
		}
	}


  /**
   * 外部からの働きかけに対する動作を行う（ユーザがMouseClickや
   * MouseMoveなどをしたとき）
   *
   */
	public void reaction() {
		// Only waiting states act; in NONE or AUDIO a click does nothing.
		if( state == IMAGELIST ) {
			// タイマー終了状態
			state = NONE ;

			// 次の処理へ
			operateCut() ;
		} else if( state == TEXT ) {
			// 文字列表示終了状態
			if( getTextPane() != null ) { getTextPane().stop() ; }
			// Text is only stopped and not cleared, so it stays visible until the next element
			// replaces it; a selection is cleared before moving on.
			state = NONE ;

			// 次の処理へ
			operateCut() ;
		} else if( state == SELECTION ) {
			if( getTextPane() != null ) { getTextPane().stop() ; getTextPane().clear() ; }
			state = NONE ;

			// 次の処理へ
			operateCut() ;
		} else if( state == OPENING ) {
			// The start image was already drawn by construct(), so only the menu, the audio and
			// the card change here.
			getGFrame().setMenuEnabled( true ) ;
			playStartAudio() ;
			cardLayout.show( cardPanel, "MainPanel") ;
			state = NONE ;
		} else if( state == ENDING ) {
			getGFrame().setMenuEnabled( true ) ;
			// The image pane still shows the last scene, so the start image is drawn again before
			// the main panel returns.
			getImagePane().setDrawImage( getStartImage() ) ;
			playStartAudio() ;
			cardLayout.show( cardPanel, "MainPanel") ;
			state = NONE ;
		} else if( state == PLUGIN ) {
			// operatePlugin() stopped the players but left their loop flags set, so exactly the
			// looping layers resume; the cut then goes on after the plugin element.
			getGFrame().setMenuEnabled( true ) ;
			// ループ設定のaudioを再開する
			Enumeration ita = _audios.elements() ;
			while( ita.hasMoreElements() ) {
				AudioPlayer audio = (AudioPlayer)ita.nextElement() ;
				if( audio.getLoop() ) {
					audio.play() ;
				}
			}
			cardLayout.show( cardPanel, "MainPanel") ;
			state = NONE ;
			operateCut() ;
		} else if( state == TIMER ) {
			// A click during the wait also ends it early; the timer then finds a different state
			// or a newer timer and does nothing.
			state = NONE ;
			operateCut() ;
		}
	}


  /**
   *
   * cursor_cutをセットする
   *
   * @param cursor_cut GElementList
   */
	protected void setCursorCut( GElementList cursor_cut ) {
		this.cursor_cut = cursor_cut ;
	}


  /**
   *
   * 監督をセットする
   *
   * @param director GDirector
   */
	public void setDirector( GDirector director ) {
		_director = director ;
	}


  /**
   *
   * FrameのViewをセットする
   *
   * @param frame GFrame
   */
	public void setGFrame( GFrame frame ) {
		_GFrame = frame ;
	}


  /**
   *
   * ImagePaneをセットする
   *
   * @param imagePane ImagePane
   */
	public void setImagePane( ImagePane imagePane  ) {
		_ImagePane = imagePane ;
	}


	/**
	 * メインパネルをセットする
	 *
	 * @param mainPanel JPanel
	 */
	public void setMainPanel( JPanel mainPanel ) {
		this.mainPanel = mainPanel ;
	}


	/**
	 *
	 * 状態値をセットする
	 *
	 * @param state int
	 */
	protected void setState( int state ) {
		this.state = state ;
	}


  /**
   *
   * TextPaneをセットする
   *
   * @param textPane TextPane
   */
	public void setTextPane( TextPane textPane  ) {
		_TextPane = textPane ;
	}


	/**
	 * スレッドを一定時間止める
	 *
	 * @param time int
	 */
	protected void timer( int time ) {
		// An interrupt ends the pause early and is swallowed.
		try {
			Thread.sleep( time ) ;
		} catch( InterruptedException e ) {}
	}


	/**
	 * Forwards a timer tick to reaction(), which then acts like a user click. Only the latest
	 * timer, while the cut still waits for it, goes on; one left from a cut that was left earlier
	 * does nothing.
	 */
	class TimerEventHandler implements ActionListener {
		public void actionPerformed( ActionEvent evt ) {
			if( state == TIMER && evt.getSource() == cutTimer ) { reaction() ; }
		}
	}
}
