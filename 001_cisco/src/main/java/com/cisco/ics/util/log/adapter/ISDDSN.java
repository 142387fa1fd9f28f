/*
 * Holds constants only: numeric message codes, a message length and four client states. The CLIENT
 * and SERVER names split the codes into two blocks. As interface fields they are implicitly
 * static, so any class that implements or imports this interface reads the same values.
 */
package com.cisco.ics.util.log.adapter;

public interface ISDDSN {
  
  // Messages
  public final long EMSG_SDDSN_CLIENT_REQ_NEWID              = 0x24000001;
  public final long EMSG_SDDSN_CLIENT_REQ_CONNECT            = 0x24000002;
  public final long EMSG_SDDSN_CLIENT_SEND_DISCONNECT        = 0x24000006;

  public final long EMSG_SDDSN_SERVER_ASSIGN_NEWID           = 0x24001001;
  public final long EMSG_SDDSN_SERVER_ACK_CONNECT            = 0x24001002;
  public final long EMSG_SDDSN_SERVER_NACK_CONNECT_DECODE_ERR    = 0x24001003;
  public final long EMSG_SDDSN_SERVER_NACK_CONNECT_OTHER     = 0x24001004; 
  public final long EMSG_SDDSN_SERVER_SEND_DISCONNECT  = 0x24001008;
  public final long EMSG_SDDSN_SERVER_SEND_DECODE_ERR  = 0x24001009;
  public final long EMSG_SDDSN_SERVER_SEND_VERSION_NOT_SUPPORTED = 0x2400100a;

  public final int EMS_MSG_LENGTH = 2081;
  
  /**
   * The four state values are consecutive ints from 0 to 3.
   */
  public final int CLIENT_STARTINGUP =            0x00000000;
  public final int CLIENT_STARTED    =            0x00000001;
  public final int CLIENT_SHUTTINGDOWN =          0x00000002;
  public final int CLIENT_SHUTDOWN   =            0x00000003;

}
