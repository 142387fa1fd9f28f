/*
 * Value type for one attribute assignment, marked @Embeddable so JPA can store it inside an owning
 * entity; equality depends on both fields.
 */
package com.midator.ucceservice.models;

import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class AgentAttribute {
    private String AttributeValue;
    private Integer AttributeID;

    public String getAttributeValue() {
        return AttributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        AttributeValue = attributeValue;
    }

    public Integer getAttributeID() {
        return AttributeID;
    }

    public void setAttributeID(Integer attributeID) {
        AttributeID = attributeID;
    }

    /**
     * Comparison is null-safe through Objects.equals, and the getClass check means a subclass
     * instance is never equal. Two attributes with value "5" and ID 3 are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AgentAttribute that = (AgentAttribute) o;
        return Objects.equals(AttributeValue,
                that.AttributeValue) && Objects.equals(AttributeID,
                that.AttributeID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(AttributeValue,
                AttributeID);
    }
}
