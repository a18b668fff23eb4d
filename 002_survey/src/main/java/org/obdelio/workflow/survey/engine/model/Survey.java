/*
 * Holds one survey record: its id, owner and subject ids, start, end and update dates, status and
 * resource bundle name. Equality and hash code use only the survey id, so two instances loaded
 * separately for the same id compare equal.
 */
package org.obdelio.workflow.survey.engine.model;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Survey {

	private Long surveyId;
	private Date startDate;
	private Date endDate;
	private Date updateDate;
	private Long userId;
	/**
	 * New surveys start as INCOMPLETE unless setStatus changes it.
	 */
	private SurveyStatus status = SurveyStatus.INCOMPLETE;
	private Long subjectId;
	private String resourceBundleName;


	/**
	 * Both constructors stamp startDate with the time of construction; endDate and updateDate stay
	 * null until set.
	 */
	public Survey() {
		super();
		startDate = new Date();
	}

	public Survey(long surveyId) {
		super();
		this.surveyId = surveyId;
		startDate = new Date();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Long getSurveyId() {
		return surveyId;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public void setSurveyId(long surveyId) {
		this.surveyId = surveyId;
	}

	public String toString() {
		// Reflection lists every field, one per line, so new fields appear without changes here.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Survey)) {
			return false;
		}
		if (this == o) {
			return true;
		}
		Survey so = (Survey) o;
		// Two surveys that both have a null id also count as equal.
		if (surveyId == null ? so.surveyId == null : surveyId.equals(so.surveyId)) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		int result = 17;
		// Example: a null id gives 17*37 + 0 = 629, and id 42 gives 629 + 42 = 671, keeping equal
		// ids on equal hashes.
		result = result * 37 + (surveyId == null ? 0 : surveyId.hashCode());
		return result;
	}

	public SurveyStatus getStatus() {
		return status;
	}

	public void setStatus(SurveyStatus status) {
		this.status = status;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getResourceBundleName() {
		return resourceBundleName;
	}
	public void setResourceBundleName(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
	}
	

}
