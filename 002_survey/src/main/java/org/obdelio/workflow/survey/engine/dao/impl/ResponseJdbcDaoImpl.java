/*
 * Reads survey responses and turns them into nested answer trees, in which a choice that opens a
 * subquestion group carries that group's answers as sub-answers. getResponsesSummary runs one
 * query for a whole survey and buckets the rows by question group and response set in a sorted
 * map. It then builds each bucket into a GroupAnswers, pulling sub-group buckets in recursively
 * and marking them so they are not emitted again at top level. The database form of
 * getResponsesForPageGroup runs a hierarchical query rooted at one page group on a scrollable
 * result set, where readAnswer consumes the sub-group rows after a parent row and steps back one
 * row when a new group starts. The session-history forms build the same shape from in-memory
 * answers and question definitions from the injected QuestionDao, running no query here.
 */
package org.obdelio.workflow.survey.engine.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.obdelio.workflow.Answer;
import org.obdelio.workflow.SessionHistory;
import org.obdelio.workflow.survey.engine.dao.QuestionDao;
import org.obdelio.workflow.survey.engine.dao.ResponseDao;
import org.obdelio.workflow.survey.engine.dto.QuestionAnswerSubquestionPairDto;
import org.obdelio.workflow.survey.engine.model.AnswerChoice;
import org.obdelio.workflow.survey.engine.model.GroupAnswers;
import org.obdelio.workflow.survey.engine.model.GroupAnswersKey;
import org.obdelio.workflow.survey.engine.model.GroupBasedAnswerSet;
import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.QuestionAnswers;
import org.obdelio.workflow.survey.engine.model.QuestionGroup;
import org.obdelio.workflow.survey.engine.model.SurveyAnswer;
import org.obdelio.workflow.survey.util.DatabaseUtilities;
import org.obdelio.workflow.survey.util.ResourceUtilities;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * JDBC implementation of response data access retrieval interface.
 * 
 */
public class ResponseJdbcDaoImpl extends AbstractJdbcDaoImpl implements ResponseDao {

   private static Logger logger = Logger.getLogger(ResponseJdbcDaoImpl.class);
   
   /**
    * Set through setQuestionDao; only the two session-history lookups use it, so they throw
    * NullPointerException if it was never set.
    */
   private QuestionDao questionDao;
   
   /**
    * Shared select-and-join body that ends in a bare WHERE so each query appends its own
    * condition. Answer choices are left-joined by answer key and limited to the answer's own
    * question, so answers matching no choice still appear with NULL choice columns. The last two
    * joins find, for a choice that opens a subquestion group, the response set of that group's
    * questions in the same survey.
    */
   private static final String RESPONSES_SUM_BASE =
	   "SELECT                                         "+
       "  SRS.RESPONSE_SET_ID,                         "+
       "  QG.QUESTION_GROUP_ID,                        "+
       "  QG.QUESTION_GROUP,                           "+
       "  QGQ.QUESTION_SEQUENCE,                       "+
       "  Q.QUESTION_KEY,                              "+
       "  Q.QUESTION_ID,                               "+
       "  AC.ANSWER_CHOICE_ID,                         "+
       "  QAC.CHOICE_SEQUENCE,                         "+
	   "  A.SURVEY_ANSWER_ID,                          "+
	   "  A.ANSWER_KEY,                                "+
	   "  QAC.SUBQUESTION_GROUP_ID,                    "+
       "  SQRS.RESPONSE_SET_ID AS \"SUBQUESTION_RESPONSE_SET_ID\" " +
       "FROM                                           "+
        DATABASE_SCHEMA+"SURVEY_ANSWER A                    "+
       "INNER JOIN "+DATABASE_SCHEMA+"SURVEY_RESPONSE_SET SRS             " +
       "ON (SRS.RESPONSE_SET_ID = A.RESPONSE_SET_ID)          "+
       "INNER JOIN "+ DATABASE_SCHEMA+"SURVEY S               "+
       "ON (S.SURVEY_ID = SRS.SURVEY_ID)                      "+
       "INNER JOIN "+ DATABASE_SCHEMA+"QUESTION Q             "+
       "ON (Q.QUESTION_ID = SRS.QUESTION_ID)                  "+
       "INNER JOIN "+DATABASE_SCHEMA+"QUESTION_GROUP_QUESTION QGQ         " +
       "ON (QGQ.QUESTION_ID = Q.QUESTION_ID)                  "+
       "INNER JOIN "+DATABASE_SCHEMA+"QUESTION_GROUP QG                   "+
       "ON (QG.QUESTION_GROUP_ID = QGQ.QUESTION_GROUP_ID)     "+
       "LEFT OUTER JOIN "+DATABASE_SCHEMA+"ANSWER_CHOICE AC               "+
       "ON (A.ANSWER_KEY = AC.ANSWER_KEY)               "+
       "LEFT OUTER JOIN " +DATABASE_SCHEMA+"QUESTION_ANSWER_CHOICE QAC    "+
       "ON (AC.ANSWER_CHOICE_ID = QAC.ANSWER_CHOICE_ID AND QAC.QUESTION_ID = Q.QUESTION_ID)                                         "+
       "LEFT OUTER JOIN "+ DATABASE_SCHEMA+"QUESTION_GROUP_QUESTION SQQG     "+
       "ON (QAC.SUBQUESTION_GROUP_ID = SQQG.QUESTION_GROUP_ID)      "+
       "LEFT OUTER JOIN "+ DATABASE_SCHEMA+"SURVEY_RESPONSE_SET SQRS         "+
       "ON (SQQG.QUESTION_ID = SQRS.QUESTION_ID AND S.SURVEY_ID = SQRS.SURVEY_ID)  "+
       "WHERE "
   ;
   
   /**
    * Whole-survey form with one parameter, the survey id. Rows come sorted by response set, then
    * group name, question sequence and choice sequence, which fixes the order in which answers are
    * later added to each bucket.
    */
   private static final String RESPONSES_SUM_BY_GROUP =
       RESPONSES_SUM_BASE 
       +"S.SURVEY_ID = ? "+
       "ORDER BY SRS.RESPONSE_SET_ID ,QG.QUESTION_GROUP, QGQ.QUESTION_SEQUENCE, CHOICE_SEQUENCE"
       ;
   
   /**
    * Page form with two parameters, survey id then group name. The hierarchical clause starts at
    * rows of the named group and descends to rows whose group id equals a prior row's subquestion
    * group id, so the page's subquestion rows are included.
    */
   private static final String RESPONSES_BY_PAGE_GROUP =
       "SELECT * FROM ("
       +RESPONSES_SUM_BASE
       +"S.SURVEY_ID = ? ) "
       +"START WITH QUESTION_GROUP = ? " 
       +"CONNECT BY PRIOR SUBQUESTION_GROUP_ID = QUESTION_GROUP_ID "
       +"ORDER BY RESPONSE_SET_ID ,QUESTION_GROUP, QUESTION_SEQUENCE, CHOICE_SEQUENCE"
       ;
   
   public void init() {
   }
   
   /**
    * Convenience form with no group localization and no bundle, so getLocalizedGroup is never
    * reached from here.
    */
   public GroupBasedAnswerSet getResponsesSummary(Long surveyId) {
       return getResponsesSummary(surveyId, false, null);
   }
   
   /**
    * Opens its own connection, binds the survey id and hands the rows to readResponseSerialResult.
    * A JDBC failure is logged and rethrown as Spring's DataRetrievalFailureException, and
    * resources are released in every case.
    */
   public GroupBasedAnswerSet getResponsesSummary(Long surveyId, 
                                                  boolean localizeAnswerGroups, 
                                                  ResourceBundle bundle) {
       Connection conn = null;
       PreparedStatement statement = null;
       ResultSet rs = null;
       GroupBasedAnswerSet answerSet = new GroupBasedAnswerSet();
       try {
           conn = getConnection(false);
           statement = conn.prepareStatement(RESPONSES_SUM_BY_GROUP);
           
           if (logger.isDebugEnabled()) {
               logger.debug("SQL QUERY = [ "+statement.toString() + "]");
           }
           // A null surveyId fails here while unboxing for setLong, with a NullPointerException
           // that the SQLException catch does not handle.
           statement.setLong(1, surveyId);
           rs = statement.executeQuery();
           readResponseSerialResult(rs, answerSet, localizeAnswerGroups, bundle);
       }
       catch (SQLException sqle) {
          logger.error("Error occurred getting responses and mapping to grouped answer set.", sqle);
          throw new DataRetrievalFailureException(sqle.getMessage(), sqle);
       }
       finally {
          DatabaseUtilities.cleanup(conn, rs, statement);
       }
       return answerSet;
   }
   
   /**
    * Builds answers for a page from the in-memory session history, not from the database. When the
    * snapshot is null the loop still visits every question but adds nothing, so an empty
    * GroupAnswers named after the page is returned.
    */
   public GroupAnswers getResponsesForPageGroup(String pageGroup, SessionHistory sessionHistorySnapshot) {
       GroupAnswers groupAnswers = new GroupAnswers(pageGroup);
       Collection<Question> questionsInPageGroup = questionDao.getQuestionsByGroup(pageGroup);
       for (Question question : questionsInPageGroup) {
           if (sessionHistorySnapshot != null) {
               // Responses are looked up by question key and the question's own group id.
               List<Answer> answers = sessionHistorySnapshot.getResponses(question.getQuestionKey(),
                                                                          question.getGroupId(), false);
               QuestionAnswers questionAnswers = new QuestionAnswers(question);
               for (Iterator<Answer> answerIterator = answers.iterator(); answerIterator.hasNext();) {
                   Answer currentAnswer = answerIterator.next();
                   // Each stored value is matched to a choice by its string form; an unmatched
                   // value stays a plain answer with no choice and no sub-answers.
                   String value = currentAnswer.getValue().toString();
                   SurveyAnswer answer = new SurveyAnswer(value);
                   AnswerChoice answerChoice = question.getAnswerChoiceByValue(value);
                   if (answerChoice != null) {
                       answer.setAnswerChoice(answerChoice);
                       QuestionGroup qg = answerChoice.getSubQuestions();
                       // Only a choice whose subquestion group has at least one question triggers
                       // the nested lookup, with this page passed as the parent group.
                       if (qg != null && qg.size() > 0) {
                           answer.setSubAnswers(getResponsesForSubquestionPageGroup(pageGroup, 
                                                                                    qg.getGroupId(), 
                                                                                    sessionHistorySnapshot));
                       }
                   }
                   questionAnswers.add(answer);
               }
               groupAnswers.add(questionAnswers);
           }
       }
       return groupAnswers;
   }
   
   /**
    * Same walk as the page form, but over the questions of a subquestion group. Responses are
    * looked up under parentGroup rather than the subquestion's group, and parentGroup is passed
    * down unchanged, so every nesting level reads answers filed under the top page group.
    */
   public GroupAnswers getResponsesForSubquestionPageGroup(String parentGroup, 
                                                           String pageGroup, 
                                                           SessionHistory sessionHistorySnapshot) {
       GroupAnswers groupAnswers = new GroupAnswers(pageGroup);
       Collection<Question> questionsInPageGroup = questionDao.getQuestionsByGroup(pageGroup);
       for (Question question : questionsInPageGroup) {
           if (sessionHistorySnapshot != null) {
               List<Answer> answers = sessionHistorySnapshot.getResponses(question.getQuestionKey(), 
                                                                          parentGroup, false);
               QuestionAnswers questionAnswers = new QuestionAnswers(question);
               for (Iterator<Answer> answerIterator = answers.iterator(); answerIterator.hasNext();) {
                   Answer currentAnswer = answerIterator.next();
                   String value = currentAnswer.getValue().toString();
                   SurveyAnswer answer = new SurveyAnswer(value);
                   AnswerChoice answerChoice = question.getAnswerChoiceByValue(value);
                   if (answerChoice != null) {
                       answer.setAnswerChoice(answerChoice);
                       QuestionGroup qg = answerChoice.getSubQuestions();
                       if (qg != null && qg.size() > 0) {
                           // Recursion ends when a chosen value matches no choice or its choice
                           // has no subquestions.
                           answer.setSubAnswers(getResponsesForSubquestionPageGroup(parentGroup, 
                                                                                    qg.getGroupId(), 
                                                                                    sessionHistorySnapshot));
                       }
                   }
                   questionAnswers.add(answer);
               }
               groupAnswers.add(questionAnswers);
           }
       }
       return groupAnswers;
   }
   
   /**
    * Owns the connection: it opens it, delegates to the connection-taking form and closes it. That
    * form wraps its own SQL errors, so this catch handles failures from getConnection.
    */
   public GroupAnswers getResponsesForPageGroup(String pageGroup, Long surveyId) {
      Connection conn = null;
      GroupAnswers groupAnswers = null;
      try {
         conn = getConnection(false);
         groupAnswers = getResponsesForPageGroup(pageGroup, surveyId, conn);
      }
      catch (SQLException sqle) {
         logger.error("Error occurred getting responses for page group "+pageGroup+" and mapping to "+
                      "group answers.", sqle);
         throw new DataRetrievalFailureException(sqle.getMessage(), sqle);
      }
      finally {
         DatabaseUtilities.cleanup(conn);
      }
      return groupAnswers;
   }
   
   /**
    * The caller owns conn: only the result set and statement are closed here. The connection is
    * still committed after reading.
    */
   public GroupAnswers getResponsesForPageGroup(String pageGroup, Long surveyId, Connection conn) {
      PreparedStatement statement = null;
      ResultSet rs = null;
      GroupAnswers answerSet = new GroupAnswers(pageGroup);
      try {
         // Scroll-insensitive so readAnswer can move back one row with previous(); a forward-only
         // result set would not allow that.
         statement = conn.prepareStatement(RESPONSES_BY_PAGE_GROUP,
                                           ResultSet.TYPE_SCROLL_INSENSITIVE,
                                           ResultSet.CONCUR_READ_ONLY);
         
         if (logger.isDebugEnabled()) {
            logger.debug("SQL QUERY = [ "+statement.toString() + "]");
         }
         statement.setLong(1, surveyId);
         statement.setString(2, pageGroup);
         rs = statement.executeQuery();
         while (rs.next()) {
            long questionId = rs.getLong("QUESTION_ID");
            String questionKey = rs.getString("QUESTION_KEY");
            // Answers are gathered per question id; the first row for a question creates its
            // QuestionAnswers holding only the id and key.
            QuestionAnswers qa = answerSet.getAnswers(questionId);
            if (qa == null) {
               qa = new QuestionAnswers(new Question(questionId, questionKey));
               answerSet.add(qa);
            }
            // readAnswer may advance the cursor past sub-group rows, so the next rs.next()
            // continues after them.
            qa.add(readAnswer(qa.getQuestion(), rs, conn));
         }
         // Commits on the passed connection, which also ends any transaction a caller had open on
         // it.
         conn.commit();
      }
      catch (SQLException sqle) {
         logger.error("Error occurred getting responses for page group "+pageGroup+" and mapping to "+
                      "group answers.", sqle);
         throw new DataRetrievalFailureException(sqle.getMessage(), sqle);
      }
      finally {
         DatabaseUtilities.cleanup(rs, statement);
      }
      return answerSet;
   }
   
   /**
    * Reads the current row as one answer and, when its choice opens a subquestion group, also
    * reads the rows that follow as sub-answers. Example: the parent row has SUBQUESTION_GROUP_ID
    * 20 and the next rows have group ids 20, 20, 10. Both 20 rows are read, the 10 row triggers
    * previous() and the loop stops. This relies on sub-group rows directly following their parent
    * row.
    */
   private SurveyAnswer readAnswer(Question question, ResultSet rs, Connection conn) throws SQLException {
      String answerKey = rs.getString("ANSWER_KEY");
      Long answerChoiceId = rs.getLong("ANSWER_CHOICE_ID");
      // An answer that matches no choice (SQL NULL) gets no choice.
      if (rs.wasNull()) {
         answerChoiceId = null;
      }
      // getLong gives 0 for SQL NULL, so the boxed value is never null; the > 0 test below is what
      // detects a missing subquestion group.
      Long subquestionGroupId = rs.getLong("SUBQUESTION_GROUP_ID");
      SurveyAnswer surveyAnswer = new SurveyAnswer(answerKey);
      if (answerChoiceId != null) {
         AnswerChoice answerChoice = new AnswerChoice(answerChoiceId, answerKey);
         surveyAnswer.setAnswerChoice(answerChoice);
      }
      if (subquestionGroupId != null && subquestionGroupId > 0) {
         if (surveyAnswer.getSubAnswers() == null) {
            surveyAnswer.setSubAnswers(new GroupAnswers(subquestionGroupId));
         }
         // Sub rows are read flat, and their own SUBQUESTION_GROUP_ID is not followed here.
         // Reaching the last row just ends the loop, and the caller's next rs.next() then returns
         // false.
         while(rs.next()) {
            long currentQuestionGroupId = rs.getLong("QUESTION_GROUP_ID");
            if (logger.isDebugEnabled()) {
                logger.debug("Checking for subquestion previous responses: CURRENT QUESTION GROUP ID = [ "+currentQuestionGroupId +
                             " ] and sub question group being iterated = [ "+subquestionGroupId+" ]");
            }
            // Compares by value, because the Long is unboxed against the long.
            if (currentQuestionGroupId != subquestionGroupId) {
               // step back so the caller's loop reads this row again
               rs.previous();
               break;
            }
            readSubAnswer(rs, surveyAnswer.getSubAnswers(), subquestionGroupId);
         }
      }
      return surveyAnswer;
   }
   
   /**
    * Adds one QuestionAnswers holding a single answer for the current row, but only when the row
    * belongs to the given subquestion group; other rows are ignored. Two rows for the same
    * question give two separate QuestionAnswers entries.
    */
   protected void readSubAnswer(ResultSet rs, GroupAnswers subgroupAnswers, Long currentSubquestionGroupId) 
      throws SQLException {
      Long questionGroupId = rs.getLong("QUESTION_GROUP_ID");
      // Both sides are boxed Longs, so equals compares numbers; a null currentSubquestionGroupId
      // makes the test false.
      if (questionGroupId.equals(currentSubquestionGroupId)) {
         String questionKey = rs.getString("QUESTION_KEY");
         Long questionId = rs.getLong("QUESTION_ID");
         Long answerChoiceId = rs.getLong("ANSWER_CHOICE_ID");
         if (rs.wasNull()) {
            answerChoiceId = null;
         }
         String answerKey = rs.getString("ANSWER_KEY");
         Question question = new Question(questionId, questionKey);
         SurveyAnswer surveyAnswer = new SurveyAnswer(answerKey);
         
         if (answerChoiceId != null) {
            AnswerChoice answerChoice = new AnswerChoice(answerChoiceId, answerKey);
            surveyAnswer.setAnswerChoice(answerChoice);
         }
         QuestionAnswers questionAnswers = new QuestionAnswers(question);
         questionAnswers.add(surveyAnswer);
         subgroupAnswers.add(questionAnswers);
      }
   }
   
   /**
    * First pass of the summary: copies every row into a DTO and buckets the DTOs by question group
    * id and response set id. The TreeMap keeps keys in GroupAnswersKey's ordering, while each list
    * keeps the query's row order.
    */
   protected void readResponseSerialResult(ResultSet rs, 
                                           GroupBasedAnswerSet answerSet,
                                           boolean localizeAnswerGroups,
                                           ResourceBundle bundle) 
      throws SQLException {
      Map<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>> recordHolder = 
          new TreeMap<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>>();
      while(rs.next()) {
         QuestionAnswerSubquestionPairDto questionAnswerRecord = new QuestionAnswerSubquestionPairDto();
         questionAnswerRecord.setAnswerResponseSetId(rs.getLong("RESPONSE_SET_ID"));
         questionAnswerRecord.setQuestionGroupId(rs.getLong("QUESTION_GROUP_ID"));
         questionAnswerRecord.setQuestionGroup(rs.getString("QUESTION_GROUP"));
         // Sequences are set only when not SQL NULL, since getInt would otherwise give 0.
         int questionSequence = rs.getInt("QUESTION_SEQUENCE");
         if (!rs.wasNull()) {
             questionAnswerRecord.setQuestionSequence(new Integer(questionSequence));
         }
         questionAnswerRecord.setQuestionKey(rs.getString("QUESTION_KEY"));
         questionAnswerRecord.setQuestionId(rs.getLong("QUESTION_ID"));
         // This column and the two subquestion columns use getLong without a NULL check, so a
         // missing value arrives as 0. Later code treats a choice id or subquestion group id of 0
         // as absent.
         questionAnswerRecord.setAnswerChoiceId(rs.getLong("ANSWER_CHOICE_ID"));
         int answerChoiceSequence = rs.getInt("CHOICE_SEQUENCE");
         if (!rs.wasNull()) {
             questionAnswerRecord.setAnswerChoiceSequence(new Integer(answerChoiceSequence));
         }
         questionAnswerRecord.setAnswerId(rs.getLong("SURVEY_ANSWER_ID"));
         questionAnswerRecord.setAnswerKey(rs.getString("ANSWER_KEY"));
         questionAnswerRecord.setSubquestionGroupId(rs.getLong("SUBQUESTION_GROUP_ID"));
         questionAnswerRecord.setSubquestionResponseSetId(rs.getLong("SUBQUESTION_RESPONSE_SET_ID"));
         // Example: rows for group 3 in response sets 100 and 101 land in two buckets, (3, 100)
         // and (3, 101).
         GroupAnswersKey groupAnswersKey = new GroupAnswersKey(questionAnswerRecord.getQuestionGroupId(),
                                                               questionAnswerRecord.getAnswerResponseSetId());
         
         if (recordHolder.containsKey(groupAnswersKey)) {
            List<QuestionAnswerSubquestionPairDto> questionAnswers = recordHolder.get(groupAnswersKey);
            questionAnswers.add(questionAnswerRecord);
         }
         else {
            List<QuestionAnswerSubquestionPairDto> questionAnswers =
                new ArrayList<QuestionAnswerSubquestionPairDto>();
            questionAnswers.add(questionAnswerRecord);
            recordHolder.put(groupAnswersKey, questionAnswers);
         }
      }
      transformDtosToGroupBasedAnswerSet(recordHolder, answerSet, localizeAnswerGroups, bundle);
   }
   
   /**
    * Builds each bucket in key order and adds it to the answer set. Buckets consumed as sub-groups
    * are recorded in processedSubquestionGroupAnswers and skipped when their turn comes. A
    * sub-group key that sorts before its parent has already been built at top level by the time
    * the parent nests it.
    */
   protected void transformDtosToGroupBasedAnswerSet(Map<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>> recordHolder, 
                                                     GroupBasedAnswerSet answerSet,
                                                     boolean localizeAnswerGroups,
                                                     ResourceBundle bundle) {
      Set<Map.Entry<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>>> allRecordEntries = 
          recordHolder.entrySet();
      Set<GroupAnswersKey> processedSubquestionGroupAnswers = 
         new HashSet<GroupAnswersKey>();
      
      for (Map.Entry<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>> entry : allRecordEntries) {
         GroupAnswersKey groupAnswersKey = entry.getKey();
         if (processedSubquestionGroupAnswers.contains(groupAnswersKey)) {
            continue;
         }
         List<QuestionAnswerSubquestionPairDto> currentGroupAnswersDtoList = entry.getValue();
         GroupAnswers groupAnswers = processDtoListForGroupAnswers(groupAnswersKey, 
                                                                   currentGroupAnswersDtoList, 
                                                                   answerSet, recordHolder, 
                                                                   processedSubquestionGroupAnswers,
                                                                   localizeAnswerGroups, bundle
                                                                   );
         answerSet.addToGroupBasedAnswerSet(groupAnswersKey, groupAnswers);
      }
   }
   
   /**
    * Turns one bucket into a GroupAnswers, recursing into the bucket of any subquestion group a
    * choice opens. Returns null for a null list, which happens when a sub-group key has no bucket.
    */
   protected GroupAnswers processDtoListForGroupAnswers(GroupAnswersKey groupAnswersKey, 
                                                        List<QuestionAnswerSubquestionPairDto> currentGroupAnswersDtoList, 
                                                        GroupBasedAnswerSet answerSet,
                                                        Map<GroupAnswersKey, List<QuestionAnswerSubquestionPairDto>> recordHolder, 
                                                        Set<GroupAnswersKey> processedSubquestionGroupAnswers,
                                                        boolean localizeAnswerGroups,
                                                        ResourceBundle bundle) {
      GroupAnswers currentGroupAnswers = null;
      Question question = null;
      QuestionAnswers questionAnswers =  null;
      Long currentQuestionId = null;
      
      if (currentGroupAnswersDtoList == null) return null;
      
      // Example: question ids 5, 5, 7 give one QuestionAnswers for 5 with two answers, added to
      // the group when 7 appears, and one for 7, added after the loop.
      for (QuestionAnswerSubquestionPairDto pairDto : currentGroupAnswersDtoList) {
         String questionKey = pairDto.getQuestionKey();
         // Starts a new QuestionAnswers each time the question id changes between consecutive
         // rows; the finished one goes into the group.
         if (question == null || !currentQuestionId.equals(pairDto.getQuestionId())) {
            if (question != null) {
               currentGroupAnswers.add(questionAnswers);
            }
            currentQuestionId = pairDto.getQuestionId();
            question = new Question(currentQuestionId, 
                                    questionKey, 
                                    getLocalizedQuestionText(questionKey, bundle)
                                    );
            questionAnswers =  new QuestionAnswers(question);  
         }
         // May be null when the answer key has no localized value; such an answer is dropped at
         // the null check below.
         SurveyAnswer surveyAnswer =  localizeSurveyAnswer(pairDto.getAnswerId(), 
                                                           pairDto.getAnswerKey(), bundle);
         
         // If the answer set already holds this key, its GroupAnswers is reused so answers are
         // appended to it. Otherwise a new one is created on the first DTO only, with a localized
         // label when requested.
         if (answerSet.containsGroupAnswers(groupAnswersKey)) {
            currentGroupAnswers = answerSet.getGroupAnswers(groupAnswersKey);
         }
         else if (currentGroupAnswers == null) {
            currentGroupAnswers = new GroupAnswers(pairDto.getQuestionGroupId());
            if (localizeAnswerGroups) {
               currentGroupAnswers.setLocalizedGroupLabel(getLocalizedGroup(pairDto.getQuestionGroup(), bundle));
            }
         }
         Long answerChoiceId = pairDto.getAnswerChoiceId();
         // Zero means the choice column was SQL NULL, read with getLong, so only a real id gets an
         // AnswerChoice.
         if (answerChoiceId != null && !answerChoiceId.equals(new Long(0))) {
            AnswerChoice answerChoice = new AnswerChoice(answerChoiceId, pairDto.getAnswerKey());
            surveyAnswer.setAnswerChoice(answerChoice);
         }
         
         Long subquestionGroupId = pairDto.getSubquestionGroupId();
         if (subquestionGroupId != null && subquestionGroupId > 0) {
            // The sub-group bucket is keyed by the subquestion group and its own response set, not
            // the parent's response set.
            GroupAnswersKey subquestionGroupAnswersKey = 
                new GroupAnswersKey(pairDto.getSubquestionGroupId(), 
                                    pairDto.getSubquestionResponseSetId());
            
            List<QuestionAnswerSubquestionPairDto> subquestionGroupAnswers = 
                recordHolder.get(subquestionGroupAnswersKey);
            // Marked before recursing so the top-level loop in transformDtosToGroupBasedAnswerSet
            // skips this bucket.
            processedSubquestionGroupAnswers.add(subquestionGroupAnswersKey);
            GroupAnswers subgroupAnswers = 
                processDtoListForGroupAnswers(subquestionGroupAnswersKey, subquestionGroupAnswers,
                                              answerSet, recordHolder, processedSubquestionGroupAnswers,
                                              localizeAnswerGroups, bundle
                                              );
            
            if (surveyAnswer.getSubAnswers() == null) {
               surveyAnswer.setSubAnswers(subgroupAnswers);
               
            }
         }
         if (surveyAnswer != null) {
            questionAnswers.add(surveyAnswer);
         }
      }
      // Adds the last question's answers, which the id-change test inside the loop never reaches.
      currentGroupAnswers.add(questionAnswers);
      return currentGroupAnswers;
   }
   
   /**
    * Delegates to ResourceUtilities, using the question key as the lookup key.
    */
   protected String getLocalizedQuestionText(String questionKey, ResourceBundle bundle) {
      return ResourceUtilities.getLocalizedResourceEntry(questionKey, bundle);
   }
   
   /**
    * Falls back to the raw group name when the bundle has no entry for it. This is called only
    * when group localization is on, and a null bundle at that point raises NullPointerException at
    * getString.
    */
   protected String getLocalizedGroup(String group, ResourceBundle bundle) {
      String groupDecodedValue = null;
      try {
         groupDecodedValue = bundle.getString(group);
      }
      catch (MissingResourceException mre) {
         if (logger.isDebugEnabled()) {
            logger.debug("Missing resource exception occurred will use"+
                         "straight value for group [ "+group+" ]");
         }
      }
      if (groupDecodedValue == null) {
         groupDecodedValue = group;
      }
      return groupDecodedValue;
   }
   
   /**
    * Keeps both the answer key and the localized text. Returns null when the lookup yields null,
    * which makes the caller drop the answer.
    */
   protected SurveyAnswer localizeSurveyAnswer(Long answerId, 
                                               String answerKey, 
                                               ResourceBundle bundle) {
      String localizedAnswerValue = 
         ResourceUtilities.getLocalizedResourceEntry(answerKey, bundle);
      if (localizedAnswerValue == null) {
         return null;
      }
      return new SurveyAnswer(answerId, answerKey, localizedAnswerValue);
   }
   
   /**
    * Setter injection for the QuestionDao used by the session-history lookups.
    */
   public void setQuestionDao(QuestionDao questionDao) {
      this.questionDao = questionDao;
   }

}
