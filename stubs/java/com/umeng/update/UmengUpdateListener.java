package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener. Status 0 = update, 1 = none, 3 = timeout.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
