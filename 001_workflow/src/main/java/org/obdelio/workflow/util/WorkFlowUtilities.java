package org.obdelio.workflow.util;

import java.util.Locale;

import org.obdelio.workflow.Answer;
import org.obdelio.workflow.WorkFlowConfig;

/**
 * Provides utility methods for the workflow engine.
 * 
 */
public class WorkFlowUtilities {

    private static WorkFlowConfig config = WorkFlowConfig.getInstance() ;
  private static String homedir ;
  
  static {
    // Any failure while reading the config falls back to the working directory, the same as a
    // missing property.
    try {
      homedir = config.getProperty("base-directory") ;
    } catch (Exception e) {
      homedir = null ;
    }
    // Only the fallback directory gets a trailing separator. A configured base-directory is used
    // as written, so it must end with one itself.
    if (homedir == null) {
      homedir = System.getProperty("user.dir") ;
      String fileSeparator = System.getProperty("file.separator") ;
      if (!homedir.endsWith(fileSeparator)) {
        homedir = homedir + fileSeparator ;
      }    
    }
  }
  /**
   * Returns the full path for the given relative path.
   * 
   * @param relativePath the relative path for which to calculate the full path
   * @return the full path
   */
  public static String getFullPath(String relativePath) {
    // This is plain concatenation. For example homedir "/app/" with "conf/x.xml" gives
    // "/app/conf/x.xml".
    return homedir + relativePath ;
  }
  
    /**
     * @param path
     *            the path to localize
     * @param locale
     *            the locale for which to obtain the localized path (default
     *            locale if null)
     * @return the localized path for the given locale
     */
    public static String getLocalizedPath(String path, Locale locale) {

        // Default locale if needed
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Construct the buffer for the localized filename
        StringBuffer newPath = new StringBuffer();

        // Add the Language extension to the end of the filename
        int lastDot = path.lastIndexOf(".");
        // Only a dot in the file name starts the extension.
        // "msgs.properties" gives "msgs_en_US.properties", "msgs" gives "msgs_en_US", and
        // "dir.v1/file" gives "dir.v1/file_en_US".
        if (lastDot < Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
            lastDot = -1;
        }
        if (lastDot >= 0) {
            newPath.append(path.substring(0, lastDot));
        } else {
            newPath.append(path);
        }
        newPath.append("_" + locale.getLanguage());
        // An empty country still adds the underscore. For example language "en" with no country
        // gives "msgs_en_.properties".
        newPath.append("_" + locale.getCountry());

        // Add the original file extension back on
        if (lastDot >= 0) {
            newPath.append(path.substring(lastDot));
        }

        // Return the completed path
        return newPath.toString();

    }
  
  /**
   * Converts the response Object into its primitive response value.
   * 
   * @param response the response object to convert. The response objects
   * must extend the Answer class.
   * @return the response value cast as an Object.
   */
  public static Object getAnswerValue(Object response) {
    // A null response also throws here, because instanceof is false for null.
    if (!(response instanceof Answer)) {
      throw new ClassCastException(
          "Response is not a Answer Object.") ; 
    }
    return ((Answer) response).getValue() ;
  }

	/**
	 * Returns the className of the class specified.
	 * 
	 * @param c    the class to determine the name for
	 * @return     the name of the class
	 */
	public static String getClassName(Class<?> c) {

		String QualifiedClassName = c.getName();

		int firstChar;

		// lastIndexOf gives -1 when there is no dot, so firstChar is 0 and the whole name is kept.
		// Nested classes keep their "$" part, for example "a.B$C" gives "B$C".
		firstChar = QualifiedClassName.lastIndexOf('.') + 1;

		if (firstChar > 0) {
			QualifiedClassName = QualifiedClassName.substring(firstChar);
		}

		return QualifiedClassName;

	}

	/**
	 * Returns the fully qualified class name.
	 * 
	 * @param c    the class to determine the name for
	 * @return     the fully qualified name of the class
	 */
	public static String getFullClassName(Class<?> c) {

		return c.getName();

	}

	/**
	 * Returns the package name of the class specified.
	 */
	public static String getPackageName(Class<?> c) {
		// Extract the fully qualified class name
		String fullyQualifiedName = c.getName();

		int lastDot = fullyQualifiedName.lastIndexOf('.');
		// A class in the default package has no dot, so the result is the empty string.
		if (lastDot == -1) {
			return "";
		} else {
			return fullyQualifiedName.substring(0, lastDot);
		}

	}  
  
}
