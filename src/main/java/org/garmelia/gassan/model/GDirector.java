package org.garmelia.gassan.model;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * Drives a scenario on a GStage.
 */
public interface GDirector{
    
    public Bookmark[] getBookmarks();
    
    public void init(GElement pElement);
    
    /**
     * Called by the stage when a scene has finished.
     */
    public void notifySceneEnd();
    
    public void operation(String operation);
    
    /**
     * Bookmark numbers index save slots; GDirectorImpl ignores any number outside 0 to
     * maximumOfBookmark - 1.
     */
    public void savePerform(int bookmarkNumber);
    
    public void setStage(GStage mStage);
    
    /**
     * Starts from the beginning.
     */
    public void startPerform();
    
    /**
     * Resumes from a saved state.
     */
    public void startPerform(int bookmarkNumber);
}
