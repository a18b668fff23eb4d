package org.obdelio.workflow;

/**
 * Generic queue processor which takes objects off of a queue. All queue
 * configuration and setup logic should be done within this class irrespective
 * of the underlying queue implementation.
 * 
 *  
 */
public abstract class Loader {

    /**
     * Key in the manager's loader map. A queueing transition's queue-by value must equal it to
     * reach this loader.
     */
    private String loaderAlias;
    
    /**
     * Adds the passed in object to a queue. For now, use the passed in property
     * value as the lookup mechanism to place the object on a specific queue.
     * 
     * TODO: refactor pull out queue implementations...
     * 
     * @param input
     * 
     * @param history
     * 
     */
    public abstract void load(
            ResponseSet input, 
            SessionHistory history, 
            LoaderConfig config);

    /**
     * Load items onto the queue...
     * 
     * This method takes meta data from the passed in queuable in addition to 
     * information derived from the current response set and session history 
     * to queue questions.
     * 
     * A concrete loader will use this method to perform the following:
     *  1. find questions corresponding to the queue query question id if it exists
     *  within the input response set
     *  2. If found in current response set, then place on queue corresponding
     *  to the queabled's input property. 
     *  3. Obtain the corresponding question responses found in the response 
     *  set and place on queue. 
     *  4. If queryQuestionId is null and queabled property already exists portent
     *  this property contains objects which represent the body of our current response
     *  set, save the corresponding response within the response set to our queue. 
     *  6. If the queabled is in apply_all mode, then process all questions found
     *  within question's response set.
     *  
     * 
     * @param input
     *   currently submitted responses by question id
     * @param history
     *   session history as defined by the workflow
     * @param queuable
     *   configuration information which specify how queuable specific logic is
     *   handled
     */
    public abstract void load(
            ResponseSet input, 
            SessionHistory history, 
            Queueable queuable);

    
    
    /**
     * Creates a loader from its implementation class name.
     * 
     * @param loaderImplName
     * @return a new instance of the named loader class
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static Loader getLoaderInstance(String loaderImplName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The named class must be a Loader subclass with an accessible no-argument constructor.
        // Class.forName uses this class's class loader. Class.newInstance rethrows any exception
        // from the constructor, including checked ones, without wrapping it.
        return (Loader) Class.forName(loaderImplName).newInstance();
    }
 
    /**
     * @return Returns the loaderAlias.
     */
    public String getLoaderAlias() {
        return loaderAlias;
    }

    /**
     * @param loaderAlias The loaderAlias to set.
     */
    public void setLoaderAlias(String loaderAlias) {
        this.loaderAlias = loaderAlias;
    }
    
}
