// Stand-in for the JPush SDK (not served here): the outcome of an alias or tag operation, handed to the
// app's JPushMessageReceiver with the operation's sequence number.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
  private final int sequence;
  private final int errorCode;
  private final String alias;
  private final Set<String> tags;
  private final String checkTag;
  private final boolean tagCheckStateResult;

  public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags, String checkTag, boolean tagCheckStateResult) {
    this.sequence = sequence;
    this.errorCode = errorCode;
    this.alias = alias;
    this.tags = tags;
    this.checkTag = checkTag;
    this.tagCheckStateResult = tagCheckStateResult;
  }

  public int getSequence() { return sequence; }
  public int getErrorCode() { return errorCode; }
  public String getAlias() { return alias; }
  public Set<String> getTags() { return tags; }
  public String getCheckTag() { return checkTag; }
  public boolean getTagCheckStateResult() { return tagCheckStateResult; }
}
