/*
 * Builds a Rule for the Commons Digester by handing the element's "type" attribute, as a class
 * name, to Rule.getRuleInstance.
 */
package org.obdelio.workflow;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class RuleCreationFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) throws Exception {
        String className = attributes.getValue("type");
        return Rule.getRuleInstance(className);
    }
}
