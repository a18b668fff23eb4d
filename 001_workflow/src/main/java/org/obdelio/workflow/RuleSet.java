/*
 * Holds an ordered list of rules whose backing list is created lazily.
 */
package org.obdelio.workflow;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {

    /** Single and Grouped Rules */
    private List<Rule> rules;

    public RuleSet(){
    }
    
    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> value) {
        rules = value;
    }
    
    public void addRule(Rule rule){
        // The list stays null until the first addRule or setRules call, so getRules can return
        // null.
        if (rules == null){
            rules = new ArrayList<Rule>();
        }
        rules.add(rule);
    }
}
