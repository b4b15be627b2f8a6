/*
 * Reacts to two callbacks inherited from a_2, and acts only when errorCode is 0, by passing new d,
 * e or f objects to com.b.a.a.a_2.a. The first callback sends the push tag and a version tag. The
 * second passes on the listed version tags that don't match the current version.
 */
package com.weldator.iosapp.kulauncher.push;

import android.content.Context;

import com.b.a.a.d;
import com.b.a.a.e;
import com.b.a.a.f;
import com.b.b.a.a_2;
import com.weldator.iosapp.kulauncher.AppConfig;

import java.util.ArrayList;
import java.util.List;

/* 下发消息的接收类 */
public class PushReceiver extends a_2 {

    //成功后设置标签并查询已有标签
    @Override
    public final void a(Context context, int errorCode) {
        if (errorCode == 0) {
            List<String> tagsList = new ArrayList<String>();
            tagsList.add(AppConfig.getPushTag());
            tagsList.add("v" + AppConfig.getVersionName());

            com.b.a.a.a_2.a(new d(context, tagsList), context);
            com.b.a.a.a_2.a(new e(context), context);
        }
    }

    //删除不属于当前版本的版本标签
    @Override
    public final void a(Context context, int errorCode, List<String> tags) {
        if (errorCode == 0 && tags != null) {
            List<String> versionTags = new ArrayList<String>();
            for (String tag : tags) {
                // With version 2.1, "v2.0" is collected and "v2.1" is skipped; the list goes to f
                // even when it is empty.
                if (tag.startsWith("v")
                        && !tag.endsWith(AppConfig.getVersionName())) {
                    versionTags.add(tag);
                }
            }
            com.b.a.a.a_2.a(new f(context, versionTags), context);
        }
    }
}
