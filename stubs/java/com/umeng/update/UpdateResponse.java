package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer (an outside service): the stand-in never has an update.
 */
public class UpdateResponse {
    public boolean hasUpdate;
}
