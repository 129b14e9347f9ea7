/*
 * Reads an asset file whole into a UTF-8 string, returning "" when it cannot be read.
 */
package com.cydeno.emaitre.Model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 读取 assets 目录下的 json 文件
public class JsonFileReader {
    private Context mcontext;

    public JsonFileReader(Context context) {
        mcontext = context;
    }

    /** 读取失败时返回 "" **/
    public String readJsonFile(String filename) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = mcontext.getAssets().open(filename);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decodes only after all bytes are collected, so multibyte characters split across
            // chunks stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or a read error gives "" rather than null, so callers should treat
            // an empty result as failure.
            return "";
        }
    }
}
