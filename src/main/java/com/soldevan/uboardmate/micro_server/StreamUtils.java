package com.soldevan.uboardmate.micro_server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads one line up to and including "\r\n" or the end of the stream.
     * @return the line, or null for an empty line
     * */
    public static String readLine(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        int prevCh = 0;
        int ch = 0;
        while (ch != -1) {
            ch = is.read();
            // At the end of the stream the loop exits without appending anything.
            if (ch == -1) {
                break;
            }
            sb.append((char) ch);
            // Only a "\r\n" pair ends the line. A lone '\n' is kept in the line.
            if (prevCh == '\r' && ch == '\n') {
                break;
            }
            prevCh = ch;
        }
        String str = sb.toString();
        // The blank line that ends HTTP headers comes back as null, so callers can stop reading
        // headers there.
        if (str.isEmpty()||str.equals("\r\n")) {
            return null;
        }
        return str;
    }

    /**
     * 读取流转换成字符串
     *
     * @param inputStream        输入流
     * @return 内容
     */
    public static String readToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, len);
            }
            // The whole stream is buffered in memory before decoding, so the bytes are decoded as
            // UTF-8 only once.
            String body = arrayOutputStream.toString("UTF-8");
            return body;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
