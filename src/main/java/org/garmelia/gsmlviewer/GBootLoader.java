/*
 * Shows a small launcher window where a user picks an environment file and starts the viewer, or
 * starts the viewer directly when a path is given as the first command-line argument. Each Swing
 * part is built lazily by its getter, which creates the component on first call and caches it in a
 * field; initialize loads the resource bundle first because several getters read their text from
 * it. Button clicks reach IvjEventHandler, which routes them through wrapper methods that pass any
 * Throwable to the empty handleException. viewStarter parses the file, picks a ViewFactory from
 * the environment's "view" element, and wires the director, viewer, frame, panes and controllers
 * together.
 */
package org.garmelia.gsmlviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.garmelia.gassan.model.App;
import org.garmelia.gassan.model.GDirector;
import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gsmlviewer.factory.ViewFactory;
import org.garmelia.gsmlviewer.pane.ImagePane;
import org.garmelia.gsmlviewer.pane.TextPane;
import org.garmelia.gsmlviewer.pane.TextPaneController;

/**
 * Boot class added File descriptor parameter by "args[0]".
 *
 * @see JFrame
 */
public class GBootLoader extends JFrame {
    /**
     * Component fields start null and are filled by their getters on first call, so other code
     * should go through the getters rather than read these fields directly.
     */
    private JButton ivjJButton_Start = null;
    private JButton ivjJButton_File = null;
    private JTextField ivjJTextField_File = null;
    private JLabel ivjJLabel_Scenario = null;
    private JLabel ivjJLabel_Logo = null;
    private JPanel ivjJFrameContentPane = null;
    private JPanel ivjJPanel_Button = null;
    private JPanel ivjJPanel_Main = null;
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    /**
     * Stays null until initialize loads it; the button and label getters call rb.getString, so
     * they depend on that load having happened first.
     */
    private ResourceBundle rb = null;
    /** Resource file */
    private static final String resourceName = "resources/GBootLoader";
    /** Default view factory. */
    public static final String defaultViewFactory ="org.garmelia.gsmlviewer.factory.DialogTextFactory";
    /** Logo image file. */
    public static final String logoFile = "resources/logo.gif";
    /** Default system icon file name. */
    public static final String defaultIconFileName =  "resources/icon.gif";

/**
 * One listener serves both buttons and tells them apart by comparing the event source by identity
 * with the cached buttons, so the getters must keep returning the same instances that
 * initConnections registered.
 */
class IvjEventHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == GBootLoader.this.getJButton_File()) 
                connEtoC1(e);
            if (e.getSource() == GBootLoader.this.getJButton_Start()) 
                connEtoC2(e);
        };
    };
/**
 * GBootLoader constructor.
 */

public GBootLoader() {
        super();
        initialize();
}
/**
 * connEtoC1:  (JButton_File.action.actionPerformed(java.awt.event.ActionEvent) --> GBootLoader.pushFileButton()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(ActionEvent arg1) {
	// Any Throwable from the action goes to handleException, which does nothing, so a failure here
	// leaves no visible trace.
	try {
		this.pushFileButton();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2:  (JButton_Start.action.actionPerformed(java.awt.event.ActionEvent) --> GBootLoader.pushStartButton()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC2(ActionEvent arg1) {
	try {
		this.pushStartButton();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JButton_File property value.
 * @return javax.swing.JButton
 */
private JButton getJButton_File() {
	if (ivjJButton_File == null) {
		try {
			ivjJButton_File = new JButton();
			ivjJButton_File.setName("JButton_File");
			ivjJButton_File.setText(rb.getString("button.file"));
                        // Absolute bounds are required because JPanel_Main has a null layout; a
                        // child without bounds keeps zero size and does not show.
                        ivjJButton_File.setBounds(298,39,85,25);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButton_File;
}
/**
 * Return the JButton_Start property value.
 * @return javax.swing.JButton
 */
private JButton getJButton_Start() {
	if (ivjJButton_Start == null) {
		try {
			ivjJButton_Start = new JButton();
			ivjJButton_Start.setName("JButton_Start");
			ivjJButton_Start.setText(rb.getString("button.start"));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButton_Start;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new BorderLayout());
			// Calling the getter again inside its own initializer does not recurse into a second
			// build, because the field was already assigned above and is no longer null.
			getJFrameContentPane().add(getJPanel_Button(), BorderLayout.SOUTH);
			getJFrameContentPane().add(getJLabel_Logo(), BorderLayout.NORTH);
			getJFrameContentPane().add(getJPanel_Main(), BorderLayout.CENTER);
                   } catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JLabel_Logo property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel_Logo() {
	if (ivjJLabel_Logo == null) {
		try {
			ivjJLabel_Logo = new JLabel();
			ivjJLabel_Logo.setName("JLabel_Logo");
			// Preferred, maximum and minimum sizes are all fixed at 390x45, matching the 390-pixel
			// frame width set in initialize.
			ivjJLabel_Logo.setPreferredSize(new Dimension(390, 45));
			ivjJLabel_Logo.setText("");
			ivjJLabel_Logo.setMaximumSize(new Dimension(390, 45));
			ivjJLabel_Logo.setMinimumSize(new Dimension(390, 45));
                        // The logo is loaded from a file path, which is resolved against the
                        // current working directory.
                        ImageIcon logoIcon = new ImageIcon(logoFile);
			ivjJLabel_Logo.setIcon(logoIcon);                       
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel_Logo;
}
/**
 * Return the JLabel_Scenario property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel_Scenario() {
	if (ivjJLabel_Scenario == null) {
		try {
			ivjJLabel_Scenario = new JLabel();
			ivjJLabel_Scenario.setName("JLabel_Scenario");
			ivjJLabel_Scenario.setText(rb.getString("label.scenario"));
                        ivjJLabel_Scenario.setBounds(7,15,203,14);                        
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel_Scenario;
}
/**
 * Return the JPanel_Button property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel_Button() {
	if (ivjJPanel_Button == null) {
		try {
			ivjJPanel_Button = new JPanel();
			ivjJPanel_Button.setName("JPanel_Button");
			ivjJPanel_Button.setLayout(new FlowLayout());
			getJPanel_Button().add(getJButton_Start(), getJButton_Start().getName());
                  } catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanel_Button;
}
/**
 * Return the JPanel_Main property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel_Main() {
	if (ivjJPanel_Main == null) {
		try {
			ivjJPanel_Main = new JPanel();
			ivjJPanel_Main.setName("JPanel_Main");
			ivjJPanel_Main.setBorder(new EtchedBorder());
			// With no layout manager, positions come only from setBounds: label at (7,15), field
			// spanning x 7 to 291, and the File button starting at x 298.
			ivjJPanel_Main.setLayout(null);

			getJPanel_Main().add(getJLabel_Scenario(), getJLabel_Scenario().getName());
			getJPanel_Main().add(getJTextField_File(), getJTextField_File().getName());
			getJPanel_Main().add(getJButton_File(), getJButton_File().getName());
               } catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanel_Main;
}
/**
 * Return the JTextField_File property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextField_File() {
	if (ivjJTextField_File == null) {
		try {
			ivjJTextField_File = new JTextField();
			ivjJTextField_File.setName("JTextField_File");
			ivjJTextField_File.setBounds(7,39,284,25);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextField_File;
}
/**
 * Get view factory.
 * @param         gElement parsed environment element.
 * @return        Target view factory.
 */

private static ViewFactory getViewFactory(GElement gElement){
    // Falls back to defaultViewFactory when the element is null, has no "view" child, that child
    // has no "type" attribute, or ViewFactory.create returns null for the named type.
    ViewFactory viewFactory = null;
    String type = null;

    if(gElement != null){
        GElementList elmList = gElement.getChildElements();
        GElement elm = null;   
        // The list is reset to its first child before searching for "view"; item() then gives the
        // found element or null.
        elmList.first();
        elmList.search("view");
        elm = elmList.item();
        if(elm != null){
            type = elm.getAttributeValue("type");
        }
    }
    if(type != null){
        viewFactory = ViewFactory.create(type);
    }
    if(viewFactory == null){
        viewFactory = ViewFactory.create(defaultViewFactory);
    }
    return(viewFactory);
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws Exception {
	getJButton_File().addActionListener(ivjEventHandler);
	getJButton_Start().addActionListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		// Must run before getJFrameContentPane, since the button and label getters read their text
		// from this bundle.
		rb = ResourceBundle.getBundle(this.resourceName);
		setName("GBootLoader");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		// 390x164 is meant as the content size; main later grows the frame by its insets so the
		// content keeps this size.
		setSize(390, 164);
		setContentPane(getJFrameContentPane());
		initConnections();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
        // These two calls sit outside the try, so an exception here propagates to the
        // constructor's caller instead of reaching handleException.
        setTitle(rb.getString("title"));
        setIconImage(new ImageIcon(defaultIconFileName).getImage());
}
/**
 * main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	String filename = "";

        // With a path argument no launcher window is built; the viewer starts at once and a
        // failure prints a message and exits with status 0.
        if(args.length > 0){
            filename =  args[0];
        }

        if(args.length != 0){
            if(!viewStarter(filename)){
                System.out.println("can not read : " + filename);
                System.exit(0);
            }

        }
        else{
            GBootLoader aBoot = new GBootLoader();
            // Closing the launcher ends the JVM in this mode, whereas the frame's own close
            // operation only disposes the window.
            aBoot.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
            });
            aBoot.show();
            // Insets are read after show because they are only known once the frame is
            // displayable; for insets of 4, 4, 23 and 4 the frame grows from 390x164 to 398x191.
            Insets insets = aBoot.getInsets();
            aBoot.setSize(aBoot.getWidth() + insets.left + insets.right, aBoot.getHeight() + insets.top + insets.bottom);
            aBoot.setVisible(true);
        }
}
/**
 * Open file dialog and select start file.
 */
private void pushFileButton(){
    JFileChooser chooser;
    int val = 0;

    chooser = new JFileChooser();

   // The chooser gets an extra filter for the geml, gpd and gad extensions, and opens in the
   // working directory.
   String[] exts = {"geml","gpd","gad"};
   ExampleFileFilter filter = new ExampleFileFilter(exts, "Gassan Environment File");

   chooser.addChoosableFileFilter( filter );
   chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));

   // ダイアログを表示する
   val = chooser.showOpenDialog( this );
    
   // ファイル選択がキャンセルされたら、もどる
   if( val == JFileChooser.CANCEL_OPTION) {
       // A cancelled dialog leaves the text field unchanged.
       return;
   }
   File file =  chooser.getSelectedFile();
   // The chosen path goes into the text field, which is what the Start button reads, so a typed
   // path works the same way.
   getJTextField_File().setText(file.toString());
}
/**
 * Start application from selected file.
 */
private void pushStartButton(){
    boolean result = false;
    // On success the launcher is hidden but not disposed; on failure an error dialog names the
    // file and the launcher stays open.
    result = viewStarter(getJTextField_File().getText());
    if(result){
        setVisible(false);
    }
    else{
        showFileErrorDialog(getJTextField_File().getText());
    }
}
/**
 * Show file error dialog. Called from pushStartButton.
 * @param         filename Target scenario file name.
 */
private void showFileErrorDialog(String filename){
        // The three array entries are shown by JOptionPane as three stacked lines: the message
        // prefix, the file name, then the suffix.
        Object[] obj = {rb.getString("file.error.msg1"), filename, rb.getString("file.error.msg2")};
        JOptionPane.showMessageDialog( getContentPane(), obj, rb.getString("file.error.title"), JOptionPane.ERROR_MESSAGE);
}
/**
 * Build the viewer from the given environment file and start it.
 * @param         filename Target scenario file name.
 * @return        True if the viewer was started.
 */
protected static boolean viewStarter(String filename){
    // The result stays true unless the environment could not be built or an exception was thrown
    // while wiring the viewer.
    boolean result = true;

    try{
        GDirector gDirector = null;
        GSMLViewer gsmlViewer = null;
        GFrame gFrame = null;
        TextPane textPane = null;
        ImagePane imagePane = null;

        GFrameController gFrameController = null;
        TextPaneController textPaneController = null;

        File file = new File(filename);
        GElement root = null;
        ViewFactory factory = null;

        // The path is turned into a URL; a null root from createEnvironment is reported as
        // failure.
        root  = App.createEnvironment(file.toURL());

        if(root != null){
            factory =  getViewFactory(root);

            // The factory is initialized with the root before any of its getters are used.
            factory.init(root);

            gDirector = factory.getGDirector();

            gsmlViewer = factory.getGSMLViewer();
            gFrame = factory.getGFrame();
            gsmlViewer.setMainPanel(factory.getContentPane());
            
            textPane = factory.getTextPane();
            textPane.setGSMLViewer(gsmlViewer);

            imagePane = factory.getImagePane();
            imagePane.setGSMLViewer(gsmlViewer);

            // Director and viewer are linked both ways: the viewer holds the director and the
            // director uses the viewer as its stage.
            gsmlViewer.setDirector(gDirector);

            gDirector.setStage(gsmlViewer);

            // The frame is initialized with the factory content pane's current size.
            gFrame.init(root, factory.getContentPane().getSize());
            
            gFrameController = factory.getGFrameController();
            textPaneController = factory.getTextPaneController();
        
            gFrame.addActionListener(gFrameController);
            textPane.addActionListener(textPaneController);

            gsmlViewer.setGFrame(gFrame);
            gsmlViewer.setTextPane(textPane);
            gsmlViewer.setImagePane(imagePane);

            // Construction from the root runs last, after the frame, panes, listeners and director
            // are all attached to the viewer.
            gsmlViewer.construct(root);

        }
        else{
            result = false;
        }
    }
    catch(IOException e){
        // I/O failures return false silently, while other exceptions are also printed to standard
        // error.
        result = false;
    }
    catch(Exception e){
        result = false;
        System.err.println(e);
    }
    return(result);
}
}
