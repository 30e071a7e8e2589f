package org.garmelia.gassan.model;

import org.garmelia.gassan.model.scenario.GElement;

/**
 * Using story information objects GElements translated from GFiles, GStage 
 * will convert these objects into the actual output. GStage gets the GElement 
 * from GDirector, sets its value to the screen components, and displays the 
 * stuffs on the screen. Also, GStage sends the operation by 
 * the player to GDirector.
 */

public interface GStage {
	
	/**
	 * returns the GElement in the Stage.
	 * 
	 *@return in view.
	 */
	public GElement getScene();
	
	/**
	 * instruct to view the specified GElement
	 * 
	 *@param  scene   The GElement to show.
	 */
	public void instruct(GElement scene);
	
	/**
	 * the player clicked the stage.
	 */
	public void reaction();
	
	/**
	 * sets GDirector to communicate with other objects of organizations.
	 * 
	 *@param  director
	 */
	public void setDirector(GDirector director);
	
	/**
	 * returns the GDirector instance in this object
	 * 
	 *@return the GDirector
	 */
	public GDirector getDirector();

	/**
	 * sets the GElement which has Graphic & Sound contents.
	 *@param root
	 */
	public void construct(GElement root);

}
