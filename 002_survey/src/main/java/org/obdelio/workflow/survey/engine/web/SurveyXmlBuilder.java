/*
 * Serializes survey questions into an indented XML string, optionally merged with submitted
 * answers. Each public entry builds a new DOM document with a survey root, appends question
 * elements, then hands the tree to serializeDomTreeToString. buildQuestionElements and
 * buildQuestionElement recurse through answer choices, so sub-questions nest under the choice that
 * owns them. Each sub-question is paired with the sub-answers saved on that choice's answer.
 * Parser and transformer failures are logged and rethrown as SurveyEngineException.
 */
package org.obdelio.workflow.survey.engine.web;

import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.obdelio.workflow.survey.engine.exception.SurveyEngineException;
import org.obdelio.workflow.survey.engine.model.AnswerChoice;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.SurveyAnswer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SurveyXmlBuilder
{
    private static Logger logger = Logger.getLogger(SurveyXmlBuilder.class);

    /**
     * Produces a survey element with a page attribute and one question element per question, in
     * collection order. answers may be null, and then only question structure and choices are
     * written.
     */
    public static String buildSurveyXml(String pageName, Collection<Question> questions, GroupAnswers answers) throws SurveyEngineException
    {
        try
        {
            // A fresh factory and document per call means no DOM state is shared between calls.
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            Document document = domBuilder.newDocument();

            document.setXmlVersion("1.0");
            Element survey = document.createElement("survey");
            document.appendChild(survey);
            survey.setAttribute("page", pageName);

            buildQuestionElements(document, survey, questions, answers);

            return serializeDomTreeToString(document);
        }
        catch (ParserConfigurationException pce)
        {
            // Both failure kinds are logged and wrapped, so callers only handle
            // SurveyEngineException.
            logger.error("Parser configuration exception occurred creating new DOM object for report output", pce);
            throw new SurveyEngineException("Parser configuration excpetion occurred creating new DOM object for report output", pce);
        }
        catch (TransformerException te)
        {
            logger.error("Transformere excpetion occurred transforming new DOM object for survey page output", te);
            throw new SurveyEngineException("Transformere excpetion occurred transforming new DOM object for survey page output", te);
        }
    }

    /**
     * Indents output by four spaces per nesting level and returns the whole serialized document as
     * one string.
     */
    protected static String serializeDomTreeToString(Document document) throws TransformerException
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

        StringWriter stringWriter = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(stringWriter));

        String serializedResult = stringWriter.toString();
        // The guard avoids building the concatenated message when debug logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("SERIALIZED XML FOR SURVEY PAGE = [ "+serializedResult+" ]");
        }
        return serializedResult;
    }

    /**
     * Builds a document for a single question and its answers. Unlike the page version, the survey
     * element has no page attribute, and qa must not be null since its question is read first.
     */
    public static String buildSurveyXml(QuestionAnswers qa) throws SurveyEngineException
    {
        try
        {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            Document document = domBuilder.newDocument();

            document.setXmlVersion("1.0");
            Element survey = document.createElement("survey");
            document.appendChild(survey);

            buildQuestionElement(document, survey, qa.getQuestion(), qa);

            return serializeDomTreeToString(document);
        }
        catch (ParserConfigurationException pce)
        {
            logger.error("Parser configuration excpetion occurred creating new DOM object for report output", pce);
            throw new SurveyEngineException("Parser configuration exception occurred creating new DOM object for report output", pce);
        }
        catch (TransformerException te)
        {
            logger.error("Transformere excpetion occurred transforming new DOM object for survey page output", te);
            throw new SurveyEngineException("Transformere excpetion occurred transforming new DOM object for survey page output", te);
        }
    }

    private static void buildQuestionElements(Document document, Element elt, Collection<Question> questions)
    {
        buildQuestionElements(document, elt, questions, null);
    }

    /**
     * For each question, the matching QuestionAnswers is looked up in the group. When the group is
     * null, every question is written without answers.
     */
    private static void buildQuestionElements(Document document, Element elt, Collection<Question> questions, GroupAnswers answers)
    {
        Iterator<Question> qi = questions.iterator();
        while (qi.hasNext())
        {
            Question question = qi.next();
            QuestionAnswers qa = null;
            if (answers != null)
            {
                qa = answers.getAnswers(question);
            }
            buildQuestionElement(document, elt, question, qa);
        }
    }

    /**
     * Writes one question element with id and template attributes and a text element holding the
     * raw question key. An answers element is added only when at least one answer exists, and an
     * answer-choices element only when the question has choices.
     */
    private static void buildQuestionElement(Document document, Element elt, Question question, QuestionAnswers qa)
    {
        // Create the question element
        Element questionElt = document.createElement("question");
        elt.appendChild(questionElt);
        questionElt.setAttribute("id", String.valueOf(question.getQuestionKey()));
        questionElt.setAttribute("template", question.getLayoutName());

        // Question Description
        Element questionTextElt = document.createElement("text");
        questionTextElt.appendChild(document.createTextNode(question.getQuestionKey()));
        questionElt.appendChild(questionTextElt);

        if (qa != null && qa.size() > 0)
        {
            Element answersElt = document.createElement("answers");
            questionElt.appendChild(answersElt);
            Iterator<SurveyAnswer> ai = qa.iterator();
            while (ai.hasNext())
            {
                SurveyAnswer answer = ai.next();
                Element answerElt = document.createElement("answer");
                // A null answer value becomes an empty text node, so each answer still gets its
                // element, in answer order.
                if (answer.getValue() == null)
                {
                    answerElt.appendChild(document.createTextNode(""));
                }
                else
                {
                    answerElt.appendChild(document.createTextNode(answer.getValue()));
                }
                answersElt.appendChild(answerElt);
            }
        }

        Collection<AnswerChoice> choices = question.getAnswerChoices();
        if (choices != null && choices.size() > 0)
        {
            Element choicesElt = document.createElement("answer-choices");
            questionElt.appendChild(choicesElt);
            Iterator<AnswerChoice> ci = choices.iterator();
            while (ci.hasNext())
            {
                AnswerChoice choice = ci.next();
                Element choiceElt = document.createElement("answer-choice");
                choiceElt.setAttribute("id", String.valueOf(choice.getId()));
                // Without an alias the choice id is reused, e.g. choice id 12 with no alias gives
                // alias-id 12.
                String alias = choice.getAnswerChoiceAliasId()==null?
                        String.valueOf(choice.getId()):
                        choice.getAnswerChoiceAliasId();
                choiceElt.setAttribute("alias-id", alias);
                // The selected attribute is written only when answer data was given. Its absence
                // means no answers were supplied, while false means this choice was not picked.
                if (qa != null)
                {
                    if  (qa.isAnswerChoiceSelected(choice))
                    {
                        choiceElt.setAttribute("selected", "true");
                    }
                    else
                    {
                        choiceElt.setAttribute("selected", "false");
                    }
                }

                // Label
                Element answerChoiceLabel = document.createElement("text");
                answerChoiceLabel.appendChild(document.createTextNode(choice.getAnswerLabel()));
                choiceElt.appendChild(answerChoiceLabel);

                // Value
                Element answerKeyElt = document.createElement("value");
                answerKeyElt.appendChild(document.createTextNode(choice.getAnswerKey()));
                choiceElt.appendChild(answerKeyElt);

                Collection<Question> subQuestions = choice.getSubQuestions();
                // Sub-answers come from the answer that picked this choice. For an unpicked
                // choice, or with no answer data, they stay null and the sub-questions are written
                // without answers.
                GroupAnswers subQuestionAnswers = null;
                if (qa != null)
                {
                    SurveyAnswer answer = qa.getAnswerByAnswerChoice(choice);
                    if (answer != null)
                    {
                        subQuestionAnswers = answer.getSubAnswers();
                    }
                }
                // Recursing through buildQuestionElements nests each sub-question inside this
                // choice's subquestions element, with its own choices and further sub-questions.
                if (subQuestions != null && subQuestions.size() != 0)
                {
                    Element subQuesElt = document.createElement("subquestions");
                    choiceElt.appendChild(subQuesElt);

                    buildQuestionElements(document, subQuesElt, subQuestions, subQuestionAnswers);
                }

                choicesElt.appendChild(choiceElt);
            }
        }
    }
}
