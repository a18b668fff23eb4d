<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the survey XML of SurveyXmlBuilder into the form fields of a survey page.
  A question's field is named by its key; a sub-question of choice C under the field F is named
  F + "a" + C's id + its key, as SurveyAnswerRetrieverRequestImpl reads them.
  Layouts: "text" (a text field), "radio" (radio buttons), "checkbox" (check boxes).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:paths="http://xml.apache.org/xalan/java/org.obdelio.workflow.survey.util.FilePathUtilities"
    xmlns:texts="http://xml.apache.org/xalan/java/org.obdelio.workflow.survey.util.ResourceUtilities"
    exclude-result-prefixes="paths texts">

    <xsl:output method="html" omit-xml-declaration="yes"/>

    <xsl:param name="resource-bundle"/>
    <xsl:param name="db-backed-resource-bundles" select="'false'"/>

    <xsl:variable name="bundle"
        select="paths:getWorkFlowResourceBundleForXsl(string($resource-bundle), string($db-backed-resource-bundles))"/>

    <xsl:template match="/survey">
        <div class="survey-page" id="{@page}">
            <xsl:apply-templates select="question"/>
        </div>
    </xsl:template>

    <xsl:template match="question">
        <xsl:param name="prefix" select="''"/>
        <xsl:variable name="field" select="concat($prefix, @id)"/>
        <div class="question">
            <label for="{$field}">
                <xsl:value-of select="texts:getLocalizedResourceEntry(string(text), $bundle)"/>
            </label>
            <xsl:choose>
                <xsl:when test="@template = 'text'">
                    <input type="text" id="{$field}" name="{$field}" value="{answers/answer[1]}"/>
                </xsl:when>
                <xsl:when test="@template = 'radio' or @template = 'checkbox'">
                    <xsl:apply-templates select="answer-choices/answer-choice">
                        <xsl:with-param name="field" select="$field"/>
                        <xsl:with-param name="type" select="@template"/>
                    </xsl:apply-templates>
                </xsl:when>
            </xsl:choose>
        </div>
    </xsl:template>

    <xsl:template match="answer-choice">
        <xsl:param name="field"/>
        <xsl:param name="type"/>
        <div class="answer-choice">
            <input type="{$type}" id="{$field}-{@id}" name="{$field}" value="{value}">
                <xsl:if test="@selected = 'true'">
                    <xsl:attribute name="checked">checked</xsl:attribute>
                </xsl:if>
            </input>
            <label for="{$field}-{@id}">
                <xsl:value-of select="texts:getLocalizedResourceEntry(string(text), $bundle)"/>
            </label>
            <xsl:apply-templates select="subquestions/question">
                <xsl:with-param name="prefix" select="concat($field, 'a', @id)"/>
            </xsl:apply-templates>
        </div>
    </xsl:template>
</xsl:stylesheet>
