package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.BitWrangler;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.NoSuchArgumentException;
import com.cisco.msg.NoSuchMessageTypeException;
import com.cisco.msg.NoSuchRowException;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.plugin.socket.dth.DatatypeHelper;
import com.cisco.msg.plugin.socket.dth.DatatypeHelperException;
import com.cisco.msg.plugin.socket.dth.NotEnoughBytesException;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.DataSpec;
import com.cisco.msg.xml.MsgBodySpec;
import com.cisco.msg.xml.MsgHeaderSpec;
import com.cisco.msg.xml.XMLNoSuchDefinitionException;
import com.cisco.msg.xml.XMLParamType;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

/**
 * Class MessageTranslator translates between JMS-based TabularMessages and MessageContainers.
 *
 */
public class MessageTranslator {
    /**
     * Method translate is called to translate a MessageContainer to a TabularMessage.
     * @param   input    MessageContainer to translate
     * @param   spec     specification for this TabularMessage to translate as read from the config.xml file.  
     *                   May not be null.    
     * @return  TabularMessage with information filled in either in the body or header
     * @exception   TranslationException       if there were any problems in converting the message. If this 
     *                                         exception is thrown then the input MessageContainer has been corrupted.
     * @exception   NoSuchMessageTypeException if a problem occurred while creating a linked TabularMessage 
     */                
    public TabularMessage translate(MessageContainer input, MsgBodySpec spec) 
        throws TranslationException, NoSuchMessageTypeException {
        Trace.assertTrue(input != null);
        Trace.assertTrue(spec != null);
        TabularMessage message = null;
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
            Trace.Trace(this, "translate", WLTraceManager.METHOD_CALL, 
                    "Processing "+input);
        byte[] bytes = input.getPayload();
        // One stream serves both header and body, so the body reads start where the header reads
        // stopped.
        ByteArrayInputStream byteStream = new ByteArrayInputStream( bytes);
        try {
            message = _adapter.createMessage(spec.getJMSMsgType());
        } 
        catch(NoSuchMessageTypeException nsmt) {
            MessagingErrorManager.Get().TabMsgCreateFailure(this,"translate",nsmt);
            throw new TranslationException("Unable to create TabularMessage with id "+spec.getJMSMsgType()
                +". It was not found in the XML Specification", nsmt);
        }
        catch (JMSException jmsE) {
            throw new TranslationException("Error accesing JMSType field of TabularMessage");
        }
        // The header must be read before the body because both consume the same stream in order.
        // writeHeader and writeBody write in the same order.
        readHeader( message, byteStream);
        // -1 tells readBody to treat every byte after the header as body rows.
        readBody( message, spec, byteStream, -1);
        try {
            // readBody leaves the cursor on the last row it added. Rewinding lets callers start at
            // the first row. A body with no rows is reported through Trace.assert_ and the message
            // is still returned.
            message.goToRow(0);
        }
        catch (NoSuchRowException nsr) {
            Trace.assert_(this,"translate",message+" contains no rows!");
        }
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
            Trace.Trace(this, "translate", WLTraceManager.CODE_MARKER, 
                    "Translated to "+message);
        return message;
    }
    /**
     * Method readHeader is called to stream in the header of the bitstream to 
     * a JMS tabular message.
     * @param   message     TabularMessage which will get information filled in
     * @param   byteStream  byte array input stream from which bits are read
     */
    private void readHeader(TabularMessage message, ByteArrayInputStream byteStream) 
        throws TranslationException {
        // Header fields are read in spec order. writeHeader walks the same array, so the two stay
        // in step only while that order is unchanged.
        DataSpec[] headerSpec = _xmlSpec.getMsgHeaderSpec().getFields();
        int i;
        for (i=0; i<headerSpec.length; i++) {
            String fieldName = headerSpec[i].getName();
            DatatypeHelper datatypeHelper = headerSpec[i].getDatatypeHelper();
            int datatypeID = -1;
            // Check that a datatype helper is defined for this field
            if (datatypeHelper == null) {
                throw new TranslationException("Datatype helper for "+
                        headerSpec[i].getDatatype()+" was not defined");
            }    
            int nameID;
            try {
                nameID = XMLParamType.convertTypeToId(fieldName);
            }
            catch (XMLNoSuchDefinitionException nsde) {
                throw new TranslationException("Unknown datatype "+fieldName, nsde);
            }
            try {
                // Each header id pairs with a helper datatype id and a Java type that must match
                // writeHeader: 7 uses 18 and Short, 10 and 11 use 17 and Integer, 12 uses 16 and
                // Date. A helper returning another type fails the cast with an unchecked
                // ClassCastException, which none of the catches below handle.
                switch(nameID) {
                case XMLParamType.HEADER_JMS_PRIORITY:
                case XMLParamType.HEADER_JMS_TIMESTAMP:
                case XMLParamType.HEADER_JMS_MESSAGE_ID:
                case XMLParamType.HEADER_JMS_CORRELATION_ID:
                case XMLParamType.HEADER_CM_SERVER_ID:
                case XMLParamType.HEADER_CM_APP_NAME:
                    // writeHeader accepts these ids and writes nothing for them, but reading them
                    // fails here. A header spec that lists any of them can be sent but not
                    // received.
                    throw new TranslationException("Translation of header field "+nameID+" is not implemented");
                // These ids take no bytes in either direction.
                case XMLParamType.HEADER_JMS_TYPE:
                case XMLParamType.HEADER_JMS_DESTINATION:
                case XMLParamType.HEADER_JMS_REPLY_TO:
                    // nothing is read for these fields
                    break;
                case XMLParamType.HEADER_CM_MSGSTATUS_BITS:
                    datatypeID = XMLParamType.SHORT_TYPE;
                    message.setMsgStatusBits(  
                            (Short) datatypeHelper.read(datatypeID, byteStream, headerSpec[i]));
                    break;
                case XMLParamType.HEADER_PIM_SEQ_NUM:
                    datatypeID = XMLParamType.INT_TYPE;
                    message.setSeqNum(  
                            (Integer) datatypeHelper.read(datatypeID, byteStream, headerSpec[i]));
                    break;
                case XMLParamType.HEADER_PIM_PERIPHERAL_ID:
                    datatypeID = XMLParamType.INT_TYPE;
                    message.setPeripheralID(  
                            (Integer) datatypeHelper.read(datatypeID, byteStream, headerSpec[i]));
                    break;
                case XMLParamType.HEADER_PIM_DATE_TIME:
                    datatypeID = XMLParamType.DATE_TYPE;
                    message.setDateTime(
                            (Date) datatypeHelper.read(datatypeID, byteStream, headerSpec[i]));
                    break;
                default:
                    throw new TranslationException("Unknown message header field "+nameID);
                }   //  switch
            } 
            // catch the translation exceptions that we have to
            catch (DatatypeHelperException dhe) {
                throw new TranslationException("Error converting header "+fieldName, dhe);
            }
            catch (UnsupportedConversionException uce) {
                throw new TranslationException("Conversion to specified type is not supported", uce);
            }
            catch (MessageNotWriteableException mnwe) {
                throw new TranslationException("TabularMessage is marked as read-only", mnwe);
            }
            catch (JMSException jmse) {
                throw new TranslationException("Unspecified message exception", jmse);
            }
            finally {
                // The finally block traces both after a successful field and after a thrown one.
                // The trace therefore shows the stream position at a failure.
                if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
                    Trace.Trace(this, "translate", WLTraceManager.CLASS_DUMP,
                        byteStream.available()+" bytes available for reading "+
                        "Header Field name "+fieldName+
                        " Integer NameId "+nameID+
                        " DatatypeHelper "+datatypeHelper+
                        " TabularMessage "+message);
            }
        }   // stream header
    }

    /**
     * Method readBody reads in a message body consisting of zero or more rows, taking
     * care of any nested, linked TabularMessages. If numRows is not positive, rows are
     * read until the stream is exhausted.
     */
    private void readBody( TabularMessage message, 
                           MsgBodySpec bodySpec, 
                           ByteArrayInputStream byteStream,
                           int numRows) 
        throws TranslationException {
        int rowCount = 0;
        String messageName = null;
        int rowSize;
        try {
            // The type name is used only in trace output. If getJMSType fails, the name stays
            // null.
            messageName = ((javax.jms.Message) message).getJMSType();
        }
        catch (JMSException jmse) {}
        if (numRows > 0) {
            // Exactly numRows rows are read, whatever is left in the stream after them.
            for (int i=0; i<numRows; i++) {
                rowSize = readRow(message, bodySpec, byteStream);
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                    Trace.Trace(this, "readBody", WLTraceManager.CODE_MARKER,
                            "Successfully filled in row "+i+" (size="+rowSize+") of the message "+messageName); 
                if (i < numRows - 1) {
                    try {
                        message.addRow();
                    } catch (JMSException jmse) {}
                }
            }
        }
        else {
            rowCount = 0;
            // numRows  <= 0, so we pull the entire buffer
            while (byteStream.available() > 0) {
                rowSize = readRow(message, bodySpec, byteStream);
                if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
                    Trace.Trace(this, "readBody", WLTraceManager.LOCAL_DUMP,
                            "Successfully filled in row "+rowCount+" (size="+rowSize+") of the message "+messageName); 
                rowCount++;
                // A new row is added only while bytes remain. This keeps the message from ending
                // with an empty trailing row.
                if (byteStream.available() > 0) {
                    try {
                        message.addRow();
                    } catch (JMSException jmse) {}
                }
            }
        }
    }

    /**
     * Method readRow reads in a single row of the message body into a message pointed to by
     * the parent message container.
     * @param   message     TabularMessage into which the row is written
     * @param   bodySpec    MsgBodySpec for the type of tabular message we are going to create
     * @param   byteStream  byte array input stream from which the row is read
     * @return number of bytes streamed in  
     */                         
    private int readRow( TabularMessage message, MsgBodySpec bodySpec, ByteArrayInputStream byteStream) throws TranslationException
    {
        // The byte count is taken before the row so the row's size can be computed from the
        // difference afterwards.
        int numBytesBeforeRow = byteStream.available();
        DataSpec[] tableSpec = bodySpec.getFields();

        for (int j=0;j<tableSpec.length;j++) {
            int datatypeID = tableSpec[j].getDatatypeID();
            if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
                Trace.Trace(this, "readRow", WLTraceManager.METHOD_CALL,
                        "Translating body field "+ tableSpec[j].getDatatype());
            // Id 21 marks a linked TabularMessage, which may carry its own row count. Every other
            // id is a single value read by the field's helper.
            switch(datatypeID) {
            case XMLParamType.TABMSG_TYPE:
                // nested TabularMessage
                readNestedTabularMessageField(message, tableSpec[j], byteStream);
                break;      // case
            default:
                readBasicField(message, tableSpec[j], datatypeID, byteStream);
                break;      // default
            }   //  switch
        }       // foreach TabularSpec
        // This is the number of bytes the row consumed. For example, 40 available before and 28
        // after gives 12.
        return numBytesBeforeRow - byteStream.available();
    }
    
    /**
     * Method readNestedTabularMessageField reads a linked TabularMessage from the stream
     * and stores it in the given message under the field's name.
     */
    private void readNestedTabularMessageField( TabularMessage message, DataSpec fieldSpec, ByteArrayInputStream byteStream)
        throws TranslationException {
        int numRows = 0;
        String fieldName = fieldSpec.getName();
        String tabMsgTypeName = fieldSpec.getTMtype();
        try {
            // An empty stream means the linked message is absent. That is allowed only for
            // optional fields.
            if (byteStream.available() > 0) {
                TabularMessage newTabularMessage = _adapter.createMessage(tabMsgTypeName);
                MsgBodySpec newMsgBodySpec = _xmlSpec.getMsgBodySpec(tabMsgTypeName);
                if (fieldSpec.getLength() > 0) {
                    // The 4-byte signed row count must match writeIntSigned32 in
                    // writeNestedTabularMessageField, which writes it only under the same
                    // getLength() > 0 condition. A count of 0 reads no rows, because readBody
                    // would treat any non-positive count as read-to-end.
                    numRows = BitWrangler.readIntSigned32(byteStream);   
                    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                        Trace.Trace(this, "readRow", WLTraceManager.CODE_MARKER, 
                                "Found linked message with "+numRows+" rows.");
                    }
                    // should have at least flag representing 0 rows
                    if (numRows < 0) {
                        throw new TranslationException("Linked TabularMessage "+
                        "cannot have "+numRows+" number of rows.");
                    }
                    // every row takes up at least one byte of the remaining stream
                    if (numRows > byteStream.available()) {
                        throw new TranslationException("Linked TabularMessage "+
                        "cannot have "+numRows+" number of rows with only "+
                        byteStream.available()+" bytes available for reading.");
                    }
                }
                else {
                    // -1 makes readBody consume every remaining byte as rows of the linked
                    // message. Any fields after this one in the parent row see an empty stream, so
                    // only optional fields can follow it.
                    numRows = -1; 
                    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                        Trace.Trace(this, "readRow", WLTraceManager.CODE_MARKER, 
                                "Found linked message which takes up the rest of parent message "
                                +byteStream.available()+" bytes available for reading");
                }
                if (numRows != 0)
                    readBody( newTabularMessage, newMsgBodySpec, byteStream, numRows);
                // let's set the newly filled tab msg body to the one in the message
                message.setTabularMessage(fieldName, newTabularMessage);
            }
            // it's time to check to see if the field was optional
            else {
                // if the field was required and we ran out of bytes, then something's up
                if (fieldSpec.getRequired())
                    throw new TranslationException("Missing required linked TabularMessage "+fieldName
                            +" while translating "+((Message) message).getJMSType());
                // the field was optional, so let's just move along
                else if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                    Trace.Trace(this, "readNestedTabularMessageField", WLTraceManager.CODE_MARKER, 
                            "Missing optional linked TabularMessage "+fieldName
                            +" while translating "+((javax.jms.Message) message).getJMSType()
                            +". Proceeding with translation");
                
            }
        }
        catch (IOException ioe) {
            throw new TranslationException("Error reading in number of rows for the linked TabularMessage", ioe);
        }
        catch (NoSuchMessageTypeException nsmt) {
            throw new TranslationException("Unable to create TabularMessage "+tabMsgTypeName
                    +". It was not found in the XML Specification", nsmt);
        }
        catch (MessageNotWriteableException nwe) {
            throw new TranslationException("Could not write to a message", nwe);
        }
        catch (MessageFormatException mfe) {
            // ignored
        }
        catch (JMSException jmse) {
            throw new TranslationException("Unspecified message exception", jmse);
        }
    }
    
    private void readBasicField(TabularMessage message, DataSpec field, int typeId, ByteArrayInputStream byteStream)
        throws TranslationException {
        Object valueFromMessage;
        DatatypeHelper typeHelper = null;
        try {
            typeHelper = field.getDatatypeHelper();
            // Check that a datatype helper is defined for this field
            if (typeHelper == null) {
                throw new TranslationException("Datatype helper for "+
                        field.getDatatype()+" was not defined");
            }
            if (field.getRequired()) {
                if (byteStream.available() > 0) {
                    valueFromMessage = typeHelper.read(typeId, byteStream, field);
                    ((MapMessage) message).setObject(field.getName(), valueFromMessage);
                    if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) 
                        Trace.Trace(this, "readRow", WLTraceManager.CLASS_DUMP, 
                                "Filled in "+field.getName()+" = "+valueFromMessage); 
                }
                else {
                    // This is caught by the DatatypeHelperException handler below, which turns it
                    // into the corrupt-message TranslationException.
                    throw new NotEnoughBytesException();
                }
            }
            else {
                if (byteStream.available() > 0) {
                    valueFromMessage = typeHelper.read(typeId, byteStream, field);
                    ((MapMessage) message).setObject(field.getName(), valueFromMessage);
                    if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) 
                        Trace.Trace(this, "readRow", WLTraceManager.CLASS_DUMP, 
                                "Filled in "+field.getName()+" = "+valueFromMessage);
                }
                // do nothing if it's an optional field
                else {
                    if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) 
                        Trace.Trace(this, "readRow", WLTraceManager.CLASS_DUMP, 
                                "Don't have value for field "+field.getName()+
                                ". Since it is marked as optional in the XML, we skip it");
                }
            }
        }   // try
        catch (DatatypeHelperException dhe) {
            // A required field that is short of bytes aborts with a dump of the buffer. An
            // optional one is silently left unset and the row continues, from wherever the helper
            // stopped reading.
            if (dhe instanceof NotEnoughBytesException) {
                if (field.getRequired()) {
                    String messageName = null;
                    try {
                        messageName = ((javax.jms.Message) message).getJMSType();
                    }
                    catch (JMSException jmse) {}
                    // With no mark set, reset() rewinds a ByteArrayInputStream to its start. The
                    // hex dump therefore shows the whole payload, not just the unread tail. The
                    // stream is left rewound, but the exception makes that irrelevant.
                    byteStream.reset();
                    throw new TranslationException("Corrupt message of type "
                        +messageName+" has arrived. Not enough bytes "+
                        "for xml specification provided. Dumping the whole buffer: "
                        + BitWrangler.hexDump(byteStream), dhe);
                }
            }
            else {
                throw new TranslationException("I/O Exception while attempting to read from our buffered stream", dhe);
            }
        }
        catch (UnsupportedConversionException uce) {
            throw new TranslationException("Conversion to specified type is not supported", uce);
        }
        catch (JMSException jmse) {
            throw new TranslationException("Unspecified message exception", jmse);
        }
        finally {
            if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
                Trace.Trace(this, "readRow", WLTraceManager.CLASS_DUMP,
                    byteStream.available()+" bytes available after reading in "+
                    " field "+field.getName()+
                    " datatypeID "+typeId+
                    " DatatypeHelper "+typeHelper+
                    " TabularMessage "+message);
        }
    }

    /**
     * Method translate is called to translate a TabularMessage to a MessageContainer.
     * @param   message  TabularMessage to translate
     * @param spec body spec that specifies what this message should look like
     * @return  MessageContainer with information filled in either in the body or header
     */                
    public MessageContainer translate(TabularMessage message, MsgBodySpec spec) 
        throws TranslationException
    {
        Trace.assertTrue(message != null, "Cannot translate null TabularMessage");
        Trace.assertTrue(spec != null, "Cannot translate TabularMessage if MsgBodySpec is null");
        // One buffer collects the header and then the body. Its final contents become the
        // container payload.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
            Trace.Trace(this, "translate", WLTraceManager.METHOD_CALL, 
                    "Processing "+message);
        
        // stream the basic header fields
        writeHeader( message, byteStream);
        // stream the table body fields     
        writeBody( message, spec, byteStream);  
        
        // The container is tagged with the spec's wire type, and the payload holds the header
        // bytes followed by all body rows.
        MessageContainer messageContainer = new MessageContainer(spec.getWireMsgType(), byteStream.toByteArray());
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
            Trace.Trace(this, "translate", WLTraceManager.CODE_MARKER, 
                    "Finished translating to "+messageContainer);        
        return messageContainer;
    }

    /**
     * Method writeHeader is called to stream the header of the bitstream from a JMS tabular message.
     * @param   message         TabularMessage which serves as the basis for the header fields;
     *                          may not be null
     * @param   byteStream      stream to which the header is written
     */    
    private void writeHeader(TabularMessage message, ByteArrayOutputStream byteStream) 
                throws TranslationException {
        DataSpec[] headerSpec = _xmlSpec.getMsgHeaderSpec().getFields();
        int i;
        for (i=0; i<headerSpec.length; i++) {
            String fieldName = headerSpec[i].getName();
            DatatypeHelper datatypeHelper = headerSpec[i].getDatatypeHelper();
            int datatypeID = -1;
            // Check that a datatype helper is defined for this field
            if (datatypeHelper == null) {
                throw new TranslationException("Datatype helper for "+
                        headerSpec[i].getDatatype()+" was not defined");
            }    
            int nameID;
            try {
                nameID = XMLParamType.convertTypeToId(fieldName);
            }
            catch (XMLNoSuchDefinitionException nsde) {
                throw new TranslationException("Unknown datatype "+fieldName, nsde);
            }
            if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH))
                Trace.Trace(this, "translate", WLTraceManager.CODE_BRANCH, 
                        "Processing field "+fieldName);
            try {
                switch(nameID) {
                case XMLParamType.HEADER_JMS_PRIORITY:
                case XMLParamType.HEADER_JMS_TYPE:
                case XMLParamType.HEADER_JMS_DESTINATION:
                case XMLParamType.HEADER_JMS_REPLY_TO:
                case XMLParamType.HEADER_JMS_TIMESTAMP:
                case XMLParamType.HEADER_JMS_MESSAGE_ID:
                case XMLParamType.HEADER_JMS_CORRELATION_ID:
                case XMLParamType.HEADER_CM_SERVER_ID:
                case XMLParamType.HEADER_CM_APP_NAME:
                    // nothing is written for these fields
                    break;
                case XMLParamType.HEADER_CM_MSGSTATUS_BITS:
                    datatypeID = XMLParamType.SHORT_TYPE;
                    short messageStatus = message.getMsgStatusBits();
                    // The primitive is boxed because the helper takes an Object. It must be a
                    // Short to match the cast in readHeader.
                    Short messageStatusField = new Short(messageStatus);
                    datatypeHelper.write(datatypeID, byteStream, messageStatusField, headerSpec[i]);
                    break;
                case XMLParamType.HEADER_PIM_SEQ_NUM:
                    datatypeID = XMLParamType.INT_TYPE;
                    Integer seqNum = new Integer(message.getSeqNum());
                    datatypeHelper.write(datatypeID, byteStream, seqNum, headerSpec[i]);
                    break;
                case XMLParamType.HEADER_PIM_PERIPHERAL_ID:
                    datatypeID = XMLParamType.INT_TYPE;
                    Integer peripheralID = new Integer(message.getPeripheralID());
                    datatypeHelper.write(datatypeID, byteStream, peripheralID, headerSpec[i]);
                    break;
                case XMLParamType.HEADER_PIM_DATE_TIME:
                    datatypeID = XMLParamType.DATE_TYPE;
                    datatypeHelper.write(datatypeID, byteStream, message.getDateTime(), headerSpec[i]);
                    break;
                default:
                    throw new TranslationException("Unknown message header field "+nameID);
                }   //  switch
            } 
            // catch the translation exceptions that we have to
            catch (DatatypeHelperException dhe) {
                throw new TranslationException("Error converting header"+fieldName, dhe);
            }
            catch (UnsupportedConversionException uce) {
                throw new TranslationException("Conversion to specified datatype is not supported", uce);
            }
            catch (JMSException jmse) {
                throw new TranslationException("Unspecified message exception", jmse);
            }
            finally {
                if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
                    Trace.Trace(this, "translate", WLTraceManager.CLASS_DUMP,
                        "Header Field name "+fieldName+
                        " Integer NameId "+nameID+
                        " DatatypeHelper "+datatypeHelper+
                        " byteStream "+byteStream.toString());
            }
        }   // stream header
    }

    /**
     * Method writeBody is called to stream all rows of a JMS tabular message to the byte stream.
     * @param   message         TabularMessage from which the rows are taken
     * @param   bodySpec        specifies how the given TabularMessage looks
     * @param   byteStream      stream to which the rows are written
     */
    private void writeBody(TabularMessage message, MsgBodySpec bodySpec, ByteArrayOutputStream byteStream) 
        throws TranslationException
    {
        DataSpec[] tableSpec = bodySpec.getFields();
        if (tableSpec == null) { 
            // no table specified, so no rows, so nothing to do
            return; 
        }
        // start from the first row; an empty message has none, which is ignored
        try { 
            // Rows are written from row 0 whatever the cursor's current position. Without this,
            // rows before the cursor would be dropped.
            message.goToRow(0);
        }
        catch (NoSuchRowException nsr) { 
        }
        // write the full buffer out
        do {
            // The do-while runs writeRow at least once, even when goToRow(0) found no rows.
            writeRow( message, tableSpec, byteStream);
        } while (message.nextRow());
        try {
            // flush() has no effect on a ByteArrayOutputStream, so the ignored IOException does
            // not arise here.
            byteStream.flush();
        }
        catch(IOException ioe) {}
    }                   

    private void writeRow(TabularMessage message, DataSpec[] tableSpec, ByteArrayOutputStream byteStream) 
            throws TranslationException {
        for (int j=0; j<tableSpec.length; j++) {
            int datatypeID = tableSpec[j].getDatatypeID();
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "writeBody", WLTraceManager.CODE_MARKER,
                        "Translating body field "+ tableSpec[j].getDatatype());
            switch(datatypeID) {
            // Id 21 marks a linked TabularMessage, matching the case in readRow.
            case XMLParamType.TABMSG_TYPE: 
                    // nested TabularMessage
                    writeNestedTabularMessageField( message, tableSpec[j], byteStream);
                    break;      // case
                default:
                    writeBasicField( message, tableSpec[j], datatypeID, byteStream);
                    break;      // default
            }   //  switch
        }       // foreach TabularSpec
    }

    /**
     * Method writeBasicField retrieves the field with the name specified within spec from the
     * given TabularMessage message and writes the given field value to the byte stream. This
     * calls the appropriate method of the datatype helper to properly write out each element. 
     * Please refer to @see com.cisco.msg.plugin.socket.dth.DatatypeHelper for more details.  
     * @param message       TabularMessage from which the field identified by spec is retrieved
     * @param spec          field spec that holds the necessary field information for retrieving
     *                      the field from the given TabularMessage
     * @param datatypeID    identifier which specifies the type of the field to be retrieved
     * @param byteStream    ByteArrayOutputStream to which the field is written after retrieval
     */
    private void writeBasicField( TabularMessage message, DataSpec spec, int datatypeID, ByteArrayOutputStream byteStream) 
        throws TranslationException {
        String messageName = null;
        DatatypeHelper datatypeHelper = spec.getDatatypeHelper();    
        try {
            // Check that a datatype helper is defined for this field
            if (datatypeHelper == null) {
                throw new TranslationException("Datatype helper for "+
                        spec.getDatatype()+" was not defined");
            }
            Object field = null;
            // The JMS type is fetched before the field lookup so the missing-field error below can
            // name the message.
            messageName = ((javax.jms.Message) message).getJMSType();
            // write out the full object
            field = ((javax.jms.MapMessage) message).getObject(spec.getName());
            datatypeHelper.write( datatypeID, byteStream, field, spec);
            if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) 
                Trace.Trace(this, "writeBasicField", WLTraceManager.CLASS_DUMP, 
                "Filled in "+spec.getName()+" = "
                            +((javax.jms.MapMessage) message).getObject(spec.getName())); 
        }
        catch (NoSuchArgumentException nsae) {
            // if the field was required and is missing, then something's up
            if (spec.getRequired()) {
                // A missing required field aborts the translation. No bytes for it have been
                // written at this point.
                throw new TranslationException("Missing required field "+spec.getName()
                        +" while translating "+messageName);
            }
            // the field was optional, so let's just move along
            else {
                // Nothing is written for a missing optional field. readBasicField only skips an
                // optional field once the stream is empty, so only optional fields at the end of a
                // row survive a round trip when absent.
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                    Trace.Trace(this, "writeBasicField", WLTraceManager.CODE_MARKER, 
                            "Missing optional field "+spec.getName()
                            +" while translating "+messageName+". Proceeding with translation");
            }
            // do nothing
        }
        catch (com.cisco.msg.IllegalArgumentException iae) {
            throw new TranslationException("Field name is null", iae);
        }    
        catch (DatatypeHelperException dhe) {
            throw new TranslationException("Error converting datatype", dhe);
        }
        catch (UnsupportedConversionException uce) {
            throw new TranslationException("Conversion to specified type is not supported", uce);
        }
        catch (JMSException jmse) {
            throw new TranslationException("Unspecified exception when accessing "+message, jmse);
        }
        finally {
            if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
                Trace.Trace(this, "writeBody", WLTraceManager.CLASS_DUMP,
                    byteStream.size()+" bytes written so far "+
                    "Field name(" +
                    spec.getName()+") datatypeID("+
                    datatypeID+") "+
                    "DatatypeHelper("+
                    datatypeHelper+") "+
                    "TabularMessage (" 
                    +message+")");
        }
    }

    private void writeNestedTabularMessageField( TabularMessage message, DataSpec field, ByteArrayOutputStream byteStream) 
        throws TranslationException {
        int numRows;
        String messageName = null;
        Object fieldName = null;
        TabularMessage nestedMessage = null;
        try {
            messageName = ((javax.jms.Message) message).getJMSType();
            fieldName = field.getName();
            String tabMsgType = field.getTMtype();
            nestedMessage = message.getTabularMessage((String)fieldName);
            // encode the row count only if the field spec has a length
            if (field.getLength() > 0) {
                // The count comes from getNumResults(). On the read side a positive count makes
                // readBody read exactly that many rows, regardless of bytes left.
                numRows = nestedMessage.getNumResults();
                BitWrangler.writeIntSigned32(  byteStream, numRows);
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) 
                    Trace.Trace(this, "writeNestedTabularMessageField", WLTraceManager.CODE_MARKER, 
                            "Streaming linked message with "+numRows+" rows.");
            }

            // get message body spec which represents what the nested guy looks like from the xml
            MsgBodySpec bodySpec = _xmlSpec.getMsgBodySpec(tabMsgType);
            // writeBody moves nestedMessage's row cursor and leaves it past the last row it wrote.
            writeBody(nestedMessage, bodySpec, byteStream);

            if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) 
                Trace.Trace(this, "writeNestedTabularMessageField", WLTraceManager.LOCAL_DUMP, 
                            "Successfully streamed linked messsage "+fieldName);
        }
        catch(NoSuchArgumentException nsae) {
            // if the field was required and is missing, then something's up
            if (field.getRequired())
                throw new TranslationException("Missing required linked TabularMessage "+fieldName
                        +" while translating "+messageName);
            // the field was optional, so let's just move along
            else {
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                    Trace.Trace(this, "writeNestedTabularMessageField", WLTraceManager.CODE_MARKER, 
                            "Missing optional linked TabularMessage "+fieldName
                            +" while translating "+messageName+". Proceeding with translation");
            }
        }
        catch(com.cisco.msg.IllegalArgumentException iae) {
            throw new TranslationException("Field name is null", iae);
        }    
        catch(MessageFormatException mfe) {
            throw new TranslationException("Field with name "+fieldName+" does not contain TabularMessage", mfe);
        }
        catch (JMSException jmse) {
            throw new TranslationException("Unspecified message exception", jmse);
        }  
        catch (IOException ioe) {
            throw new TranslationException("I/O Exception while attempting to write to internal buffered stream", ioe);
        }
        
    }
    
    /**
     * Method getHeaderLength returns the header length
     * of the messages this translator is dealing with
     * @return the header length for messages dealt with by 
     * this translator
     */
    public int getHeaderLength()
    {
        // The value was fixed at construction. It includes the 4 reserved bytes, or is 0 when the
        // header spec had no field array.
        return _hdrLength;
    }
    
    /**
     * Method computeHeaderLength
     * @param messageHeaderSpec specification of the message header fields
     * @return the specified message header length
     */

    private int computeHeaderLength(MsgHeaderSpec messageHeaderSpec) 
        throws DatatypeHelperException, UnsupportedConversionException
    {
        DataSpec[] fieldSpecs; 
        DatatypeHelper datatypeHelper;
        int datatypeID;
        ByteArrayOutputStream byteStream = null;
        byteStream = new ByteArrayOutputStream(); 
            
        Trace.assertTrue(messageHeaderSpec != null);
        
        fieldSpecs = messageHeaderSpec.getFields();
        // With no header field array, the length is 0 and no bytes are reserved.
        if (fieldSpecs == null) { 
            // no header fields specified
            return 0; 
        }
      
        try {
            // leave space at the header of the message for the length field.
            byte[] emptyLengthField = new byte[4];
            // These 4 zero bytes are counted in the returned length in place of field 0.
            byteStream.write (emptyLengthField);
        }
        catch (IOException ioe) {
            throw new DatatypeHelperException("error writing to byteArrayStream "+byteStream, ioe);
        }
        // skip over the msg length field specified from the header
        for (int i=1; i<fieldSpecs.length; i++) {
            if(Trace.willTrace(this,WLTraceManager.LOCAL_DUMP))
                Trace.Trace(this, "computeHeaderLength",WLTraceManager.LOCAL_DUMP,
                            "Processing header field "+i
                            +" which is "+fieldSpecs[i].getName()
                            +" datatype "+fieldSpecs[i].getDatatype()
                            +" datatypeID "+fieldSpecs[i].getDatatypeID()
                            +" position "+fieldSpecs[i].getPosition());
            datatypeID = fieldSpecs[i].getDatatypeID();    
            datatypeHelper = fieldSpecs[i].getDatatypeHelper();    
            // Check that a datatype helper is defined for this field
            if (datatypeHelper == null) {
                throw new DatatypeHelperException("Datatype helper for "+
                        fieldSpecs[i].getDatatype()+" was not defined");
            }    
            // A null value is written only to measure width, so each header helper must emit its
            // full fixed width for null. A helper that writes nothing for null would make the
            // computed length too short.
            datatypeHelper.write(datatypeID, byteStream, null, fieldSpecs[i]); 
        }
        try {
            byteStream.flush();
        }
        catch(IOException ioe) {}
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
            Trace.Trace(this, "computeHeaderLength", WLTraceManager.CODE_MARKER,
                    "Computed Message header to be of length "+byteStream.size());
        // The result is the 4 reserved bytes plus the measured widths of fields 1 onward. For
        // example, fields writing 2, 4 and 8 bytes give 4 + 14 = 18. An empty, non-null field
        // array still gives 4.
        return byteStream.size();
    } 
    
    /**
     * Constructor MessageTranslator initializes variables held by this class.
     * @param   spec    holds all the necessary information specified within
     *                  our xml file which we use to convert the messages
     * @param   adapter interface for creating the same-type of TabularMessages 
     *                  as we're getting
     */
    public MessageTranslator( XMLSpec spec, MessageAdapter adapter) 
    throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(spec != null); 
        Trace.assertTrue(adapter != null); 
        _xmlSpec = spec;
        _adapter = adapter;
        // The header length is computed once here. Later changes to the header spec are not
        // reflected, and a missing header helper makes construction fail.
        _hdrLength = computeHeaderLength(spec.getMsgHeaderSpec());
    }

    private XMLSpec _xmlSpec = null;
    private MessageAdapter _adapter = null;
    private int _hdrLength = 0;
}
