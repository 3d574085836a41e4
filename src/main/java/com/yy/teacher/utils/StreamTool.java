/*
 * Reads text lines byte by byte from a pushback stream.
 */
package com.yy.teacher.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * 流工具
 */
public class StreamTool {

    /**
     * 读取一行，以 \r、\n 或 \r\n 结束；流已结束且没读到内容时返回null
     */
    public static String readLine(PushbackInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c == '\r') {
                int next = in.read();
                if (next != '\n' && next != -1) {
                    // Pushes back a byte that does not complete \r\n so the next read starts with
                    // it; this needs a pushback buffer of at least one.
                    in.unread(next);
                }
                break;
            }
            out.write(c);
        }
        // An empty line before more data returns "", and a last line with no terminator is still
        // returned; e.g. "ab\r\ncd" gives "ab", then "cd", then null.
        if (c == -1 && out.size() == 0) {
            return null;
        }
        // Bytes are collected first and decoded once, so multi-byte UTF-8 characters stay whole.
        return out.toString("UTF-8");
    }
}
