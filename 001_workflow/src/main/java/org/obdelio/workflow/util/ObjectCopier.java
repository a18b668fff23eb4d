/*
 * Deep-copies an object graph by serializing it into an in-memory byte array and reading a new
 * graph back from those bytes, so every object reachable from the original must be Serializable.
 * I/O and class-loading failures are wrapped in an unchecked WorkFlowException that names the
 * original.
 */
package org.obdelio.workflow.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.obdelio.workflow.exception.WorkFlowException;

/**
 * Makes deep copies of serializable objects by writing them out and reading them back.
 */
public class ObjectCopier {

	public static Object copy(Object original) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(original);
			// Closing flushes the object stream, so the byte array is complete before it is read
			// back.
			out.close();
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(bytes.toByteArray()));
			return in.readObject();
		}
		catch (IOException ioe) {
			throw new WorkFlowException("Could not copy " + original, ioe);
		}
		catch (ClassNotFoundException cnfe) {
			throw new WorkFlowException("Could not copy " + original, cnfe);
		}
	}
}
