/*
 * A named property with a string value, ordered against AbstractProperty instances.
 */
package org.obdelio.workflow;

public interface WorkFlowProperty extends Comparable<AbstractProperty>, Cloneable
{

    String getName();

    void setName(String name);

    String getStringValue();
}
