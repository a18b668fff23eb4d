package org.obdelio.workflow.util;

import java.io.Serializable;

/**
 * Provides functionality related to generating Id's.  
 * The id's must be unique per session associated
 * with the user for answer nodes generated.
 */
public interface UidGenerator {

	/**
	 * Generate an id that is used to associate two
	 * instances of an answer with the same value
	 * but different user.
	 */
	public Serializable generateUid();	

	/**
	 * Converts the literal value of the id into an id object.
	 *  
	 * @param uid the id to parse
	 * @return the id object
	 */
	public Serializable parseUid(String uid);	
	
}
