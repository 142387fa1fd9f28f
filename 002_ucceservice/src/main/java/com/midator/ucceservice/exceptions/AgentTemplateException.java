/*
 * Repository error for the AgentTemplate entity. CmsException and MapperException causes are
 * wrapped in a DataDriverException tagged "Conapi", whose message becomes this one's; the string
 * constructor leaves the nested exception null.
 */
package com.midator.ucceservice.exceptions;

import Cisco.ics.cms.config.CmsException;

public class AgentTemplateException extends RepositoryException {

    String entity = "AgentTemplate";

    public AgentTemplateException(CmsException e) {
        super(new DataDriverException("Conapi", e));
    }

    public AgentTemplateException(MapperException e) {
        super(new DataDriverException("Conapi", e));
    }

    public AgentTemplateException(String message) {
        super(message);
    }

    @Override
    public String getEntity() {
        return entity;
    }
}
