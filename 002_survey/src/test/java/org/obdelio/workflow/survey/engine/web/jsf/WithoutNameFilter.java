package org.obdelio.workflow.survey.engine.web.jsf;

import java.util.Collection;
import java.util.Iterator;

import org.obdelio.workflow.survey.engine.model.Question;
import org.obdelio.workflow.survey.engine.model.ViewFilter;
import org.obdelio.workflow.survey.engine.web.WorkFlowWebContext;

/** A survey author's view filter: leaves the question NAME out of the page. */
public class WithoutNameFilter implements ViewFilter {

    public void filter(Collection<Question> questions, WorkFlowWebContext context) {
        for (Iterator<Question> it = questions.iterator(); it.hasNext();) {
            if ("NAME".equals(it.next().getQuestionKey())) {
                it.remove();
            }
        }
    }
}
