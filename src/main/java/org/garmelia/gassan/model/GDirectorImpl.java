package org.garmelia.gassan.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import jp.gr.java_conf.wffm.gassan.data.GADFileSystem;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;
import org.garmelia.gassan.model.translator.GPDTranslator;
import org.garmelia.gassan.model.translator.GSMLTranslator;
import org.garmelia.gassan.model.translator.GTranslator;

public class GDirectorImpl implements GDirector {
	
	private GStage _stage = null;
	private GElement _env = null;
	private GTranslator _translator = null;
	
	private File bookmarkFile = null;
	
	public static final int maximumOfBookmark = 5;
	
	public static final String softDir = ".wffm/gassan/3_1";
	public static final String saveFileName = "save.ser";
	
	/**
	 * GDirector implemented class controls the story by using the GElement
	 * objects and a Translator, and keeps the bookmark data of the scenario.
	 */
	
	/*==============bookmark relative===============*/
	private File createBookmarkFile(){
		// Returns null when init has not yet supplied the environment; getBookmarks then falls
		// back to an empty array.
		File bookmarkFile = null;
		if(_env != null){
			GElementList eleItr = _env.getChildElements();
			eleItr.first();
			eleItr.search("scenario");
			GElement scenario = eleItr.item();
			String scenarioName = scenario.getAttributeValue("name");
			Properties prop = System.getProperties();
			if(scenarioName == null) scenarioName = "default";
			// Each scenario gets its own save directory under the user's home, so bookmarks of
			// different scenarios never share a file.
			String fileDir = prop.getProperty("user.home") + "/" + softDir + "/" + scenarioName;
			// The directories must exist before the save file can be written; the result is not
			// checked.
			new File(fileDir).mkdirs();
			bookmarkFile = new File(fileDir + "/" + saveFileName);
		}
		else{
			System.err.println("Director::createBookmarkFile 事前条件違反");
			bookmarkFile = null;
		}
		return bookmarkFile;
	}
	
	/*==============translator relative===============*/
	private GTranslator createGADTranslator(File gadFile, String scenarioName){
		GTranslator tran = null;
		if(gadFile.exists()){
			// The archive is unpacked into a per-scenario temp directory, and the translator reads
			// the unpacked file rather than the archive.
			String temp = System.getProperties().getProperty("user.home") + "/" + softDir + "/" + scenarioName+"/temp";
			gadFile = GADFileSystem.readFile(gadFile, temp);
			
			URL url = null;
			try {
				url = gadFile.toURL();
			} catch (MalformedURLException e) {
				url = null;
			}
			if(url != null)
				tran = new GPDTranslator(url);
		}
		return tran;
	}
	
	private GTranslator createTranslator(){
		GTranslator temp = null;
		if(_env != null){
			GElementList eleItr = _env.getChildElements();
			eleItr.first();
			eleItr.search("scenario");
			GElement scenario = eleItr.item();

			String scenarioName = scenario.getAttributeValue("name");
			String scenarioPath = scenario.getAttributeValue("gsmlFile");
			
			URL url = null;
			try {
				// The scenario path is appended to the base URL as plain text, so it is expected
				// to be relative to the environment's location.
				url = new URL(_env.getBaseURL().toString() + scenarioPath);
			} catch (MalformedURLException e){
				url = null;
			}

			// Takes the text after the last dot; a path without a dot yields the whole path and
			// matches no translator, leaving the result null.
			String ext = scenarioPath.substring(scenarioPath.lastIndexOf(".")+1, scenarioPath.length());

			if (ext.equals("gsml")) temp = new GSMLTranslator(url);
			else if (ext.equals("gpd")) temp = new GPDTranslator(url);
			else if (ext.equals("gad")) temp = createGADTranslator(new File(url.getFile()), scenarioName);
		}
		else{
			System.err.println("Director::createBookmarkFile 事前条件違反．");
			temp = null;
		}
		return temp;
	}
	
	/**
	 * returns the array of bookmarks.
	 */
	public Bookmark[] getBookmarks() {
		Bookmark[] rc = null;
		try{
			rc = loadBookmarks(bookmarkFile);
		} catch (IOException e) {
			System.err.println("can not load savefile.");
			// Any load failure, including a missing save file on first use, yields five empty
			// slots so callers can still index by bookmark number.
			rc = new Bookmark[maximumOfBookmark];
		} catch (Exception e) {
			System.err.println("can not load savefile.");
			rc = new Bookmark[maximumOfBookmark];
		}
		return rc;
	}
	
	/**
	 * called by GStage after it took the instance of this object, it constructs
	 * its members and takes the each properties.
	 * 
	 *@param  env   Element object storing the setting and save properties.
	 */
	public void init(GElement env) {
		_env = env;
		bookmarkFile = createBookmarkFile();
		// The bookmark file must be set first; both steps read the same "scenario" child of the
		// environment.
		_translator = createTranslator();
	}
	
	private Bookmark[] loadBookmarks(File file) throws IOException, Exception{
		Bookmark[] rc = null;
		FileInputStream fis = null;
		try {
			ArrayList list = new ArrayList();
			fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Reads until the file has no bytes left, so the file holds one object per slot with
			// no count or terminator.
			while (fis.available() != 0) {
				list.add((Bookmark)ois.readObject());
			}
			ois.close();
			fis.close();
			// The array length equals the number of objects read, which is maximumOfBookmark when
			// the file was written by saveBookmarks.
			rc = (Bookmark[])(list.toArray(new Bookmark[list.size()]));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			// The file is closed when reading fails too.
			if (fis != null) fis.close();
		}
		return rc;
	}
	
	/**
	 * called by GStage when the scene(visual
	 * occurred by GElement) is finished. This function advances to the next scene by
	 * Translator and instructs it to GStage.
	 */
	public void notifySceneEnd() {
		if(_translator != null && _stage != null){
			_translator.next();
			GElement ele = _translator.scene();
			// The translator advances before the stage is told, so the stage always receives the
			// scene after the one just ended.
			_stage.instruct(ele);
		}
		else{
			System.err.println("Director :: notifySceneEnd 事前条件違反");
		}
		
	}
	
	/**
	 * passes the player operation to the translator.
	 */
	public void operation(String loc) {
		if(_translator != null)
			_translator.operation(loc);
	}
	
	private void saveBookmarks(File file, Bookmark[] bookmarks) throws IOException, Exception{
		FileOutputStream fos = null;
		try {
			// The whole file is rewritten, so every slot, including null ones, is written in order
			// to keep slot positions on reload.
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			for(int i=0;i<bookmarks.length;i++)
				oos.writeObject(bookmarks[i]);
			oos.close();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			// The file is closed when writing fails too.
			if (fos != null) fos.close();
		}
	}
	
	/**
	 * this method is called by GStage by user operation. the specified
	 * bookmark will store the information of the current scene. if instance
	 * variable "_translator" is null, nothing is done.
	 *@param  bookmarkNumber  number of bookmark to save.
	 */
	public void savePerform(int bookmarkNumber) {
		if(bookmarkNumber < 0 || bookmarkNumber >= maximumOfBookmark){
			System.err.println("bookmarkNumberが範囲外です．");
			return;
		}
		if(_translator != null && _translator.scene() != null){
			String title = _translator.scene().getAttributeValue("name");
			// The existing slots are reloaded so that saving one bookmark keeps the others.
			Bookmark[] bookmarks = getBookmarks();
			bookmarks[bookmarkNumber] = new Bookmark(title, Calendar.getInstance(), _translator);
			try {
				saveBookmarks(bookmarkFile, bookmarks);
			} catch (IOException e) {
				System.err.println("can not save.");
			} catch (Exception e) {
				System.err.println("can not save.");
			}

		}
	}
	
	/**
	 * set GStage used by this object.
	 * 
	 *@param  stage   GStage implemented class.
	 */
	public void setStage(GStage stage) {
		_stage = stage;
	}
	
	/**
	 * this method is called by GStage firstly.
	 * it constructs the translator, moves it to the first scene and
	 * instructs that scene to GStage.
	 */
	public void startPerform() {
		if(_stage != null){	
			// The translator is rebuilt on every start, discarding any position reached or loaded
			// before.
			_translator = createTranslator();
			if(_translator != null){
				_translator.first();
				GElement ele = _translator.scene();
				_stage.instruct(ele);
			}
			else{
				// A null scene tells the stage that no translator could be built for the scenario.
				_stage.instruct(null);
			}
		}
	}
	
	/**
	 * this method is called by GStage by user operation.
	 * the scene of the specified bookmark will be drawn instead of first scene.
	 * if the bookmark is empty, nothing is done.
	 *@param  bookmarkNumber  number of bookmark to load.
	 */
	public void startPerform(int bookmarkNumber) {
		if(bookmarkNumber < 0 || bookmarkNumber >= maximumOfBookmark){
			System.err.println("bookmarkNumberが範囲外です．");
			return;
		}
		Bookmark[] bookmarks = getBookmarks();
		Bookmark bookmark = bookmarks[bookmarkNumber];
		if (bookmark != null){
			// The stored translator replaces the current one, so later scene changes continue from
			// the saved position.
			_translator = bookmark.getGTranslator();
			if(_stage != null){
				GElement scene = _translator.scene();
				_stage.instruct(scene);
			}
		}
	}
}
