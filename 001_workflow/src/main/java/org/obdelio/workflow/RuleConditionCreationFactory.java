/*
 * Builds a RuleCondition for the Commons Digester by passing the element's "type" attribute, as a
 * class name, to RuleCondition.getRuleConditionInstance.
 */
package org.obdelio.workflow;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class RuleConditionCreationFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) throws Exception {
        String className = attributes.getValue("type");
        return RuleCondition.getRuleConditionInstance(className);
    }
}
