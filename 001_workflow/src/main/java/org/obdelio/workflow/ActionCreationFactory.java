/*
 * Digester factory that builds an Action from the element's type attribute, loading that class
 * through Action.getActionInstance.
 */
package org.obdelio.workflow;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * ActionCreationFactory
 *
 */
public class ActionCreationFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) throws Exception {
        String className = attributes.getValue("type");
        return Action.getActionInstance(className);
    }
}
