/*
 * Lists the survey status values, each with a numeric id and a text description, and maps an id
 * back to its value.
 */
package org.obdelio.workflow.survey.engine.model;

/**
 * Survey status values.
 */
public enum SurveyStatus
{
    INCOMPLETE(0, "INCOMPLETE"), 
    COMPLETE(1, "COMPLETE"), 
    FINALIZED(2, "FINALIZED"),
    INVALID(9,"INVALID");
    
    private final Integer id;
    private final String description;

    SurveyStatus(Integer id, String description)
    {
        this.id = id;
        this.description = description;
    }

    public Integer getId()
    {
        return id;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Linear search comparing ids with equals; an unmatched id such as 3, or null, returns null
     * rather than throwing.
     */
    public static SurveyStatus valueOf(Integer id)
    {
        for (SurveyStatus status : SurveyStatus.values())
        {
            if (status.getId().equals(id))
            {
                return status;
            }
        }
        return null;
    }
}
