/*
 * Unchecked base exception for the survey engine that can flatten its chain of causes into a
 * single message string.
 */
package org.obdelio.workflow.survey.engine.exception;

/**
 * Base Exception class.
 * 
 *
 */
public class SurveyBaseException extends RuntimeException {
  
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   */
  public SurveyBaseException(String message) {
    super(message);
  }

  public SurveyBaseException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Retrieves a stringified list of the messages associated with each
   * nested exceptions.
   */
  public String retrieveNestedExceptionMessages() {
    // Starts with this exception's own message and then walks getCause until it returns null; for
    // A caused by B caused by C, the result is "A : nested message [ B ] : nested message [ C ]",
    // and a null message is appended as "null".
    StringBuffer sb = new StringBuffer();
    sb.append(this.getMessage());
    Throwable parentCause = this;
    Throwable childCause;
    while ( (childCause = parentCause.getCause()) != null ) {
      sb.append(" : nested message [ ");
      sb.append(childCause.getMessage()).append(" ]");
      parentCause = childCause;
    }

    return sb.toString();
  }
}
