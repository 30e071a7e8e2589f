/*
 * Handles menu actions from a GFrame and forwards them to the viewer and its director. Fixed items
 * are matched by identity against the frame's cached getters, and bookmark items by their position
 * in the frame's save and load arrays. Settings checkboxes pass their state to the text pane, the
 * image pane or the audio players stored under bgm, se and voice.
 */
package org.garmelia.gsmlviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.garmelia.gassan.model.GDirector;

public class GFrameController implements ActionListener{

	GFrame _GFrame = null;
	GSMLViewer _GSMLViewer = null;
	
/**
 * 
 * @param a_GSMLViewer
 * @param a_GFrame
 */
public GFrameController(GSMLViewer a_GSMLViewer, GFrame a_GFrame){
	// Both references are kept even when null, in which case actionPerformed ignores every event.
	_GSMLViewer = a_GSMLViewer;
	_GFrame = a_GFrame;
	if(a_GSMLViewer != null && a_GFrame != null){
		GDirector a_GDirector = a_GSMLViewer.getDirector();
		if(a_GDirector != null){
			// Passing this registers the controller on the bookmark items that the frame creates.
			a_GFrame.updateSaveLoadMenuItem(a_GDirector, this);
		}
	}
}
public void actionPerformed(ActionEvent a_ActionEvent){
	if(_GFrame != null && _GSMLViewer != null){
		if(a_ActionEvent.getSource() == _GFrame.getMenuItem_About()){
			_GFrame.showAboutDialog();
		} else if(a_ActionEvent.getSource() == _GFrame.getMenuItem_Creator()){
			_GFrame.showCreatorDialog();
		}	else if(a_ActionEvent.getSource() == _GFrame.getMenuItem_Exit()){
			// 終了の確認。
			int ret = _GFrame.showExitDialog();
			if(ret == JOptionPane.YES_OPTION){
				_GFrame.dispose();
				System.exit(0);
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getMenuItem_StartPerform()){
			GDirector a_GDirector = _GSMLViewer.getDirector();
			if(a_GDirector != null){
				a_GDirector.startPerform();
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getCheckBoxMenuItem_AutoRun()){
			if(getGSMLViewer() != null){
				if(getGSMLViewer().getTextPane() != null){
					getGSMLViewer().getTextPane().setAutoRun(_GFrame.getCheckBoxMenuItem_AutoRun().getState());
				}
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getCheckBoxMenuItem_Effect()){
			if(getGSMLViewer() != null){
				if(getGSMLViewer().getImagePane() != null){
					getGSMLViewer().getImagePane().setStateEffect(_GFrame.getCheckBoxMenuItem_Effect().getState());
				}
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getCheckBoxMenuItem_BGM()){
			if(getGSMLViewer() != null){
				// The viewer's audio map is looked up by key and the value cast, so it must hold
				// an AudioPlayer under bgm, and likewise under se and voice below.
				AudioPlayer audioPlayer = (AudioPlayer)getGSMLViewer().getAudios().get("bgm");
				audioPlayer.setState(_GFrame.getCheckBoxMenuItem_BGM().getState());
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getCheckBoxMenuItem_SE()){
			if(getGSMLViewer() != null){
				AudioPlayer audioPlayer = (AudioPlayer)getGSMLViewer().getAudios().get("se");
				audioPlayer.setState(_GFrame.getCheckBoxMenuItem_SE().getState());
			}
		} else if(a_ActionEvent.getSource() == _GFrame.getCheckBoxMenuItem_Voice()){
			if(getGSMLViewer() != null){
				AudioPlayer audioPlayer = (AudioPlayer)getGSMLViewer().getAudios().get("voice");
				audioPlayer.setState(_GFrame.getCheckBoxMenuItem_Voice().getState());
			}
		}
		// ブックマークのSave/Load は、基本的には数値で扱う。
		// JMenuItem[] の順番は必ず Bookmarks の順番に沿っていること。
		// つまり、saveMenu[i]は、ブックマーク[i]に対応する。
		JMenuItem saveMenuItems[] = _GFrame.getSaveMenuItems();
		// The save and load loops run for every event after the chain above, because bookmark
		// items are not among the fixed items. Position i is the bookmark index.
		for(int i = 0;i < saveMenuItems.length;i++){
			JMenuItem a_JMenuItem = saveMenuItems[i];
			if(a_ActionEvent.getSource() == a_JMenuItem){
				GDirector a_GDirector = _GSMLViewer.getDirector();
				if(a_GDirector != null){
					a_GDirector.savePerform(i);
					// The menus are rebuilt so the saved slot shows its new name and time.
					_GFrame.updateSaveLoadMenuItem(a_GDirector, this);
				}
			}
		}
		JMenuItem[] loadMenuItems = _GFrame.getLoadMenuItems();
		for(int i = 0;i < loadMenuItems.length; i++){
			JMenuItem a_JMenuItem = loadMenuItems[i];
			if(a_ActionEvent.getSource() == a_JMenuItem){
				GDirector a_GDirector = _GSMLViewer.getDirector();
				if(a_GDirector != null){
					// Slots named No Data are empty, so nothing is loaded from them.
					if(a_JMenuItem.getName().equals("No Data")){
						//Nothing
					} else {
						a_GDirector.startPerform(i);
					}
				}
			}
		}
	}
}
/**
 * 
 * @return GFrame
 */
public GFrame getGFrame() {
	return _GFrame;
}
/**
 * 
 * @return GSMLViewer
 */
public GSMLViewer getGSMLViewer() {
	return _GSMLViewer;
}
}
