/*
 * Creates an empty .nomedia file under the running activity's private files folder. createNewFile
 * leaves an existing file alone and returns false, while a failure such as a missing headicon
 * folder throws an IOException that is only logged.
 */
package com.velritec.fgsdk.utils;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * Run once, when the headicon folder is first made: a .nomedia file keeps the saved avatars
     * out of the phone's gallery.
     */
    public static void initialize() {
        File noMedia = new File(FGSDKApi.getRunActivity().getFilesDir(), "headicon/.nomedia");
        try {
            noMedia.createNewFile();
        } catch (IOException e) {
            Log.e("FileUtil", "headicon/.nomedia 创建失败", e);
        }
    }
}
