/*
 * Builds a loader from a workflow XML element. The "type" attribute names the class, which is
 * created through its no-argument constructor, and "alias" becomes the key the manager finds it
 * by.
 */
package org.obdelio.workflow;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class LoaderCreationFactory extends AbstractObjectCreationFactory {

    public LoaderCreationFactory() {
        super();
    }

    public Object createObject(Attributes attributes) throws Exception {
        String className = attributes.getValue("type");
        String alias = attributes.getValue("alias");
        Loader l = Loader.getLoaderInstance(className);
        l.setLoaderAlias(alias);
        return l;
    }
}
