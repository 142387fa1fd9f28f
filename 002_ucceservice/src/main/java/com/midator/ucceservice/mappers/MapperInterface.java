package com.midator.ucceservice.mappers;

import Cisco.ics.cms.config.Cms_BaseRecord;
import Cisco.ics.cms.config.Cms_BaseRecordVector;

import com.midator.ucceservice.exceptions.MapperException;
import com.midator.ucceservice.models.BaseRecord;

import org.slf4j.Logger;

public interface MapperInterface<T extends BaseRecord> {

    static Logger logger = null;

    /**
     * Abstracts the process of mapping local model to conapi model.
     *
     * @param record the local record.
     * @return a conapi record instance.
     * @see Cms_BaseRecord
     */
    Cms_BaseRecord mapToConapiInstance(T record);

    /**
     * Abstracts the process of mapping conapi model to local model.
     *
     * @param record a conapi record
     * @param params (OPTIONAL) extra entities to be set on the new local instance
     * @return a local instance of a conapi record.
     * @see BaseRecord
     */
    T mapToLocalInstance(Cms_BaseRecord record, Object... params) throws MapperException;

    /**
     * Abstracts the process of mapping local model to conapi model and registering it on the rpc batch vector.
     *
     * @param vector    the conapi service rpc batch vector
     * @param record    the local record
     * @param operation the conapi operation
     * @return a conapi instance of the local record
     * @see Cms_BaseRecordVector
     * @see Cms_BaseRecord
     */
    Cms_BaseRecord processMapping(Cms_BaseRecordVector vector, T record, Integer operation);

    /**
     * Verify if a local record are inside passed rpc batch vector.
     *
     * @param vector the conapi service rpc batch vector
     * @param record the local record
     * @return the conapi record instance in the rpc batch vector that correspond to passed one or null if there isn't any.
     * @see Cms_BaseRecordVector
     * @see Cms_BaseRecord
     */
    Cms_BaseRecord inVectorRecord(Cms_BaseRecordVector vector, T record);

}
