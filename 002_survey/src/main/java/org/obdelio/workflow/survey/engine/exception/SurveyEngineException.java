/*
 * Survey engine exception whose cause constructor accepts only an Exception, so an Error cannot be
 * wrapped through it.
 */
package org.obdelio.workflow.survey.engine.exception;

/**
 * Survey engine exception.
 * 
 *
 */
public class SurveyEngineException extends SurveyBaseException {

  private static final long serialVersionUID = 1L;

  public SurveyEngineException(String message) {
      super(message);
  }

  public SurveyEngineException(String message, Exception origException) {
      super(message, origException);
  }
}
