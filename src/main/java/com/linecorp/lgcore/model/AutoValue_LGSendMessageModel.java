/*
 * Holds a message send request: a list of user ids, a template id, and four string-to-string maps
 * named msg, subMsg, altMsg and linkMsg. Every part is required, and equality and hashing rely on
 * the List and Map contracts of the stored collections.
 */
package com.linecorp.lgcore.model;

import java.util.List;
import java.util.Map;

final class AutoValue_LGSendMessageModel extends LGSendMessageModel {

  private final List<String> userIds;

  private final String templateId;

  private final Map<String, String> msg;

  private final Map<String, String> subMsg;

  private final Map<String, String> altMsg;

  private final Map<String, String> linkMsg;

  AutoValue_LGSendMessageModel(
      List<String> userIds,
      String templateId,
      Map<String, String> msg,
      Map<String, String> subMsg,
      Map<String, String> altMsg,
      Map<String, String> linkMsg) {
    if (userIds == null) {
      throw new NullPointerException("Null userIds");
    }
    // The collections are stored as passed, with no copy, so later changes the caller makes to the
    // list or maps show through the accessors and change the results of equals and hashCode.
    this.userIds = userIds;
    if (templateId == null) {
      throw new NullPointerException("Null templateId");
    }
    this.templateId = templateId;
    if (msg == null) {
      throw new NullPointerException("Null msg");
    }
    this.msg = msg;
    if (subMsg == null) {
      throw new NullPointerException("Null subMsg");
    }
    this.subMsg = subMsg;
    if (altMsg == null) {
      throw new NullPointerException("Null altMsg");
    }
    this.altMsg = altMsg;
    if (linkMsg == null) {
      throw new NullPointerException("Null linkMsg");
    }
    this.linkMsg = linkMsg;
  }

  @Override
  public List<String> userIds() {
    return userIds;
  }

  @Override
  public String templateId() {
    return templateId;
  }

  @Override
  public Map<String, String> msg() {
    return msg;
  }

  @Override
  public Map<String, String> subMsg() {
    return subMsg;
  }

  @Override
  public Map<String, String> altMsg() {
    return altMsg;
  }

  @Override
  public Map<String, String> linkMsg() {
    return linkMsg;
  }

  @Override
  public String toString() {
    return "LGSendMessageModel{"
         + "userIds=" + userIds + ", "
         + "templateId=" + templateId + ", "
         + "msg=" + msg + ", "
         + "subMsg=" + subMsg + ", "
         + "altMsg=" + altMsg + ", "
         + "linkMsg=" + linkMsg
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGSendMessageModel) {
      LGSendMessageModel that = (LGSendMessageModel) o;
      // List equality depends on order, so user ids [a, b] and [b, a] are unequal, while Map
      // equality ignores entry order and compares key-value pairs.
      return (this.userIds.equals(that.userIds()))
           && (this.templateId.equals(that.templateId()))
           && (this.msg.equals(that.msg()))
           && (this.subMsg.equals(that.subMsg()))
           && (this.altMsg.equals(that.altMsg()))
           && (this.linkMsg.equals(that.linkMsg()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // List.hashCode and Map.hashCode are based on content, matching the equality rules above, so
    // two requests with equal lists and maps hash alike; each field is folded in by multiplying by
    // 1000003 and then XORing.
    int h = 1;
    h *= 1000003;
    h ^= this.userIds.hashCode();
    h *= 1000003;
    h ^= this.templateId.hashCode();
    h *= 1000003;
    h ^= this.msg.hashCode();
    h *= 1000003;
    h ^= this.subMsg.hashCode();
    h *= 1000003;
    h ^= this.altMsg.hashCode();
    h *= 1000003;
    h ^= this.linkMsg.hashCode();
    return h;
  }

}
