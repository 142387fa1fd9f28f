package com.cisco.msg.plugin.fw;

import com.cisco.msg.TabularMessage;
import com.cisco.msg.util.Trace;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Ack table to hold messages which have not yet been acked in
 * Hashtable indexed by Ack Id.  Each entry saves the Ack Id,
 * System.currentMillis() when inserted into the table and a
 * reference to the TabularMessage that was formerly sent.
 * A LinkedList is maintained to facilitate removing aged (expired)
 * messages.
 */

public final class AgingAcksTable {
  /**
   * Insert an Ack entry for an Ack Id with a TabularMessage.
   *
   * @param id ID of the acknowledgement.
   * @param msg Message that
   * was sent which is being saved for resending.
   */
  public void insertAck(Integer id, TabularMessage msg) {
    // Each entry is laid out as id, insert time, then either one TabularMessage or an array of
    // them. The same array object goes into both the table and the list, so removal from the list
    // matches by identity.
    Object[] ent = new Object[3];
    ent[0] = id;
    ent[1] = new Long(System.currentTimeMillis());
    ent[2] = msg;

    // Hashtable synchronizes itself, while the list needs its own lock. The two updates are
    // separate steps, not one atomic step.
    _ackTable.put(id, ent);
    synchronized(_ackList){
      _ackList.addLast(ent);
    }
  }

  /**
   * Insert an Ack entry for an Ack Id with a TabularMessage[].
   *
   * @param id ID of the acknowledgement.
   * @param msgs Array of TabularMessages that all
   * had the same Ack Id that were sent which are being saved for resending.
   */
  public void insertAck(Integer id, TabularMessage msgs[]) {
    Object[] ent = new Object[3];
    ent[0] = id;
    ent[1] = new Long(System.currentTimeMillis());
    ent[2] = msgs;

    _ackTable.put(id, ent);
    synchronized(_ackList){
      _ackList.addLast(ent);
    }
  }

  /**
   * Remove an Ack entry for an Ack Id and return any references
   * to TabularMessage which were saved for resending.
   *
   * @param id ID of the acknowledgement.
   * @returns any messages saved for this acknowledgement, or null if no entry exists for the Ack Id.
   */
  public TabularMessage[] removeAck(Integer id) {
    TabularMessage[] retVal = null;
    // A null id throws NullPointerException from Hashtable. An unknown id gives null.
    Object ent = _ackTable.remove(id);

    if (ent != null) {
      try{
        Object[] ent_ = (Object[]) ent;
        Object msgs = ent_[2];

        // A single message is returned as a one-element array, and a stored array is returned as
        // is.
        if (msgs instanceof TabularMessage) {
          retVal = new TabularMessage[1];
          retVal[0] = (TabularMessage) msgs;
        } else if (msgs instanceof TabularMessage[]) {
          retVal = (TabularMessage[]) msgs;
        }

        synchronized(_ackList){
            _ackList.remove(ent_);
        }
      } catch (ArrayIndexOutOfBoundsException ae) {
      } catch (ClassCastException ce) {}
    }

    return retVal;
  }

  /**
   * Expire Acks that were inserted before the given time in milliseconds.
   * Each expired entry is removed from the table and its message(s)
   * added to the returned Vector.
   *
   * @param expires Value in milliseconds; any entry with a timestamp
   * before this value is aged from the Ack Table
   * @returns A Vector of references to any TabularMessage
   * objects which where expired.
   */
  public Vector expireAgedAcks(long expires) {
    Vector retval = new Vector();
    synchronized(_ackList){
      Iterator eItr = _ackList.iterator();
      while(eItr.hasNext()){
        Object obj = eItr.next();
        Trace.assertTrue(obj != null);
        Object[] ent = (Object[])obj;
        // The list is in insertion order, so scanning stops at the first entry not older than
        // expires. For example, passing now minus 30000 removes entries inserted more than 30 s
        // ago.
        if(((Long)ent[1]).longValue() < expires) {
          eItr.remove();
          _ackTable.remove(ent[0]);
          // The elements added here are TabularMessage or TabularMessage[], so callers must handle
          // both.
          retval.add(ent[2]);
        } else {
          break;
        }
      }
    }
    return retval;
  }

  /**
   * Clear the AgingAcksTable.
   */
  public void clear () {
    _ackTable.clear();
    synchronized(_ackList){
      _ackList.clear();
    }
  }

  private Hashtable _ackTable = new Hashtable();
  private LinkedList _ackList = new LinkedList();
}
