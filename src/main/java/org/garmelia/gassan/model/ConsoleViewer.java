/*
 * A text-mode GStage: construct shows a start menu and hands the choice to the director, and
 * scenes then arrive through instruct. instruct walks the scene's cut children and prints image
 * lists, audio and plugin data. It pauses on each text until Enter and asks the user to pick among
 * alternatives, passing the chosen operation to the director. At the end of a scene it saves
 * bookmark 0 and notifies the director, and a null scene prints the end message. All input comes
 * from one shared reader over System.in. End of input either stops the start menu or drops the
 * director so no further calls reach it.
 */
package org.garmelia.gassan.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.garmelia.gassan.model.scenario.GElement;
import org.garmelia.gassan.model.scenario.GElementList;

/**
 * Plays a scenario on the console.
 */
public class ConsoleViewer implements GStage{
    
    private GDirector _director = null;
    private GElement _scene = null;
    // One reader for all input, so lines it has read ahead are not lost to a later prompt.
    private BufferedReader _reader = new BufferedReader( new InputStreamReader(System.in) );
    
    
    /**
     * The element is not used here; scenes arrive later through instruct.
     */
    public void construct(GElement pElement){
        
        start();
    }
    
    public GDirector getDirector(){ return _director; }
    
    
    public GElement getScene(){ return _scene; }
    
    /**
     * Shows a scene; a null scene means the scenario has ended.
     */
    public void instruct(GElement pElement){
        
        // The scene is stored before the null check, so getScene returns null once the scenario
        // has ended.
        _scene = pElement;
        
        if(pElement != null){
            System.out.println("シーン名 : " + pElement.getAttributeValue("name"));
            GElementList list = pElement.getChildElements();
            list.first();
            GElement read = list.item();
            for(list.first(); (read = list.item()) != null; list.next()){
                // Only cut children are played; any other child of the scene is ignored.
                if( read.getName().equals("cut") ){
                    operateCut(read);
                }
            }
            if(_director != null){
                // Every finished scene is saved to bookmark 0, the slot that option 2 of the start
                // menu resumes, and only then is the director told the scene ended. If input ran
                // out during a selection, the director is gone and both calls are skipped.
                _director.savePerform(0);
                _director.notifySceneEnd();
            }
        }
        else{
            System.out.println("台本終了");
        }
    }
    
    
    private void operateAudio(GElement pElement){
        
        System.out.println("***************  Audio情報  ***************");
        System.out.println("レイヤー : " + pElement.getAttributeValue("layer"));
        System.out.println("コマンド : " + pElement.getAttributeValue("command"));
        System.out.println("ファイル : " + pElement.getAttributeValue("file"));
        System.out.println("******************************************");
    }
    
    private void operateCut(GElement pElement){
        
        if( pElement != null )
        {
            String str = null;
            GElementList list = pElement.getChildElements();
            GElement read;
            list.first();
            // Children run in document order, so texts, media and selections follow the script;
            // unknown names are skipped.
            for( read = list.item();read != null;list.next(),read = list.item() ){
                
                if( read.getName().equals("imagelist") ){
                    operateImagelist(read);
                }
                else if( read.getName().equals("text") ){
                    operateText(read);
                }
                else if( read.getName().equals("audio") ){
                    operateAudio(read);
                }
                else if( read.getName().equals("plugin") ){
                    operatePlugin(read);
                }
                // the chosen alternative's operation goes to the director
                else if( read.getName().equals("selection") ){
                    str = operateSelection(read);
                    // str is null when input ended, and then _director is null as well, so the
                    // call is skipped.
                    if(_director != null)_director.operation(str);
                }
            }
        }
    }
    
    private void operateImagelist(GElement pElement){
        
        System.out.println("*************** イメージリスト情報 ***************");
        System.out.println("エフェクト : " + pElement.getAttributeValue("effect"));
        GElementList list = pElement.getChildElements();
        list.first();
        GElement read = list.item();
        for(list.first(); (read = list.item()) != null; list.next()){
            if( read.getName().equals("image") ){
                System.out.println("***************  イメージ情報  ***************");
                System.out.println("ファイル : " + read.getAttributeValue("file"));
                System.out.println("表示位置 : " + read.getAttributeValue("position"));
                System.out.println("******************************************");
            }
        }
        System.out.println("**************************************************");
    }
    
    private void operatePlugin(GElement pElement){
        
        System.out.println("***************  プラグイン情報  ***************");
        System.out.println("プラグイン : " + pElement.getAttributeValue("name"));
        GElementList list = pElement.getChildElements();
        list.first();
        GElement read = list.item();
        for(list.first(); (read = list.item()) != null; list.next()){
            if( read.getName().equals("param") ){
                System.out.println("パラメータ名 : " + read.getAttributeValue("name"));
                System.out.println("値 : " + read.getAttributeValue("value"));
            }
        }
        System.out.println("******************************************");
    }
    
    /**
     * Lists the alternatives and returns the operation of the one the user picks.
     */
    private String operateSelection(GElement pElement){
        
        GElement read;
        // Operations are stored in the order the alternatives are printed, so the number typed
        // indexes straight into the vector. With alternatives A and B printed as 0 and 1, typing 1
        // returns B's operation attribute.
        Vector vector = new Vector();
        GElementList list = pElement.getChildElements();
        list.first();
        int cursor = 0;
        for(list.first(); (read = list.item()) != null; list.next()){
            if( read.getName().equals("alternative") ){
                System.out.println(cursor + " : " + read.getValue());
                vector.add(read.getAttributeValue("operation"));
                cursor++;
            }
        }
        
        // The starting 0 stays when readLine fails with an I/O error before any number is read.
        // Such an error then selects alternative 0 if there is one.
        Integer integer = new Integer(0);
        int selectnum = -1;
        
        // read until a valid index is entered
        System.out.println("選択肢を選択して下さい");
        while( true ){
            try{
                String line = _reader.readLine();
                if( line == null ){
                    // input has ended: without a director the play stops after this scene
                    _director = null;
                    return null;
                }
                integer = new Integer( line );
            }
            catch( NumberFormatException nf ){
                System.out.println("整数のみ入力してください");
                integer = new Integer(-1);
            }
            catch( Exception ex ){
                System.out.println("予期しない例外の発生：" + ex.getMessage());
            }
            
            selectnum = integer.intValue();
            // Valid choices are 0 to cursor-1. With no alternatives none is valid, and the loop
            // ends only when input ends.
            if( selectnum >= 0 && selectnum < cursor ){
                break;
            }
            else{
                System.out.println("無効なキー入力です。再入力してください");
                continue;
            }
        }
        
        return (String)vector.elementAt(selectnum);
    }
    
    /**
     * Prints the text and waits for Enter.
     */
    private void operateText(GElement pElement){
        
        System.out.println("文章 : " + pElement.getValue());
        
        try{
            // The line read is discarded and read errors are ignored. At end of input readLine
            // returns null at once, so texts no longer pause.
            _reader.readLine();
        }
        catch( Exception ex ){ }
    }
    
    /**
     * Does nothing on the console.
     */
    public void reaction(){}
    
    public void setDirector(GDirector mDirector){
        
        _director = mDirector;
    }
    
    /**
     * Shows the start menu: 1 starts from the beginning, 2 resumes.
     */
    private void start(){
        
        int selectnum = -1;
        // Every value kept after an I/O error is one already rejected, starting with this 0, so
        // such an error only prompts again.
        Integer integer = new Integer(0);
        
        System.out.println("************************************");
        System.out.println(" 月山コンソールViewer Ver1.3");
        System.out.println("              Copyright Sample Soft 2001");
        System.out.println("              All Rights Reserved.");
        System.out.println("************************************");
        System.out.println(" 1 : 最初から");
        System.out.println(" 2 : 続きから");
        
        
        System.out.println("コマンドを選択して下さい");
        while( true ){
            try{
                String line = _reader.readLine();
                // input has ended: nothing is started
                if( line == null ) return;
                integer = new Integer( line );
            }
            catch( NumberFormatException nf ){
                System.out.println("整数のみ入力してください");
                integer = new Integer(-1);
            }
            catch( Exception ex ){
                System.out.println("予期しない例外の発生：" + ex.getMessage());
            }
            
            selectnum = integer.intValue();
            // Only 1 and 2 are accepted.
            if( selectnum > 0 && selectnum <= 2 ){
                break;
            }
            else{
                System.out.println("無効なキー入力です。再入力してください");
                continue;
            }
        }
        
        
        // Without a director the choice has no effect and construct returns. Option 1 starts from
        // the beginning; option 2 resumes bookmark 0, which instruct saves after each scene.
        if(_director != null){
            if(selectnum == 1){
                _director.startPerform();
            }
            if(selectnum == 2){
                _director.startPerform(0);
            }
        }
    }
    
}
