package com.cisco.ics.regex;

/**
 * The groups of one match. Group 0 is the whole match; offsets are in the
 * searched string. A group that took no part gives null and -1.
 */
public class MatchResult {
    private final java.util.regex.MatchResult result;

    MatchResult(java.util.regex.MatchResult result) {
        this.result = result;
    }

    public String group(int group) {
        return result.group(group);
    }

    public int beginOffset(int group) {
        return result.start(group);
    }

    public int endOffset(int group) {
        return result.end(group);
    }

    /**
     * @return the number of groups, group 0 included
     */
    public int getNumGroups() {
        return result.groupCount() + 1;
    }
}
