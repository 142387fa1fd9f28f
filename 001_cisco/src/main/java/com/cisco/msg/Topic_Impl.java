package com.cisco.msg;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Default Topic implementation.
 */
public class Topic_Impl implements Topic, Serializable {

  /**
   * Determine if this Topic covers the given Topic. Tokens are compared
   * without regard to case; in this Topic's name, "*" matches any single token
   * and ">" matches all remaining tokens.
   * <p>
   * For example, evs.a.b.c.d, evs.a.b.c.*, evs.a.b.*.* and evs.a.b.> all
   * cover evs.a.b.c.d.
   * 
   * @param t The topic to be checked.
   * @return true if this Topic covers t; false, otherwise.
   */

  public boolean covers(Topic_Impl t) {
    String consName = this.getTopicName();
    String prodName = t.getTopicName();

    // StringTokenizer skips empty tokens, so "a..b" splits the same as "a.b".
    StringTokenizer tZers[] = { new StringTokenizer(
        consName, ".") , new StringTokenizer(prodName, ".")};

    boolean wildCard = false;
    boolean cover = true;
    String aWord;

    try {
      while (tZers[0].hasMoreTokens()) {
        aWord = tZers[0].nextToken();
        // If t runs out of tokens first, nextToken throws NoSuchElementException and the result is
        // false. For example, "evs.>" does not cover "evs", because ">" still needs one token.
        if (aWord.equalsIgnoreCase(tZers[1].nextToken()) == false) {
          if (aWord.equals("*") == false) {
            if (aWord.equals(">")) {
              wildCard = true;
              break;
            } else {
              // The loop keeps going after a mismatch, but a later ">" cannot make cover true
              // again.
              cover = false;
            }
          }
        }
      }

      // Without ">", t must have no tokens left over. For example, "evs.a" does not cover
      // "evs.a.b".
      if (wildCard == false) {
        if (tZers[1].hasMoreTokens()) {
          cover = false;
        }
      }
    } catch (NoSuchElementException e) {
      cover = false;
    }
    
    catch (Throwable t1) {
      cover = false;
    }

    return cover;
  }

  /**
   * Get the name of this Topic.
   * 
   * @return This Topic's name
   */
  public String getTopicName() {
    return _name;
  }

  /**
   * The hashcode for a Topic_Impl is the same as the hashcode for a String
   * object of its name.
   */
  public int hashCode() {
    // hashCode and equals both use _name and are case-sensitive, while covers ignores case. A null
    // name makes this method throw NullPointerException.
    return _name.hashCode();
  }

  /**
   * Two Topic_Impl's are equal if their names are equal.
   */
  public boolean equals(Object obj) {
    boolean eq = false;

    if (obj != null && obj instanceof Topic_Impl) {
      eq = this._name.equals(((Topic_Impl) obj)._name);
    }
    return eq;
  }

  /**
   * This method overrides the toString() method of the Object class and
   * provides a String representation of a Topic_Impl.
   * 
   * @return a string representation of this Topic_Impl
   */
  public String toString() {
    return ("Topic(" + _name + ")");
  }

  public Topic_Impl(String name) throws JMSException {
    _name = name;
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/
  private String _name = null;
}
