package org.obdelio.workflow;

/**
 * In general, we do not queue during post processing. This processor is 
 * used to mimic the initializers functionality and provide further granularity
 * regarding choice/branch decisions.
 * 
 *
 */
public class PostProcessor extends AbstractProcessor {

}
