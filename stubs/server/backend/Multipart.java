/*
 * Stands in for the multipart/form-data decoding of the app's backend server, which can't be had.
 * Splits a request body on its boundary into named parts: text parts (Retrofit @Part RequestBody
 * values, or converter-encoded values such as 3, 30.04, true, "\"#ffffff\"") and file parts
 * (MultipartBody.Part with a file name).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

final class Multipart {
    final String name;
    final String filename;
    final String contentType;
    final byte[] data;

    private Multipart(String name, String filename, String contentType, byte[] data) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.data = data;
    }

    boolean isFile() {
        return filename != null;
    }

    /** The text value, with surrounding JSON quotes removed from converter-encoded strings. */
    String text() {
        String v = new String(data, StandardCharsets.UTF_8);
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            try {
                return JsonParser.parseString(v).getAsString();
            } catch (RuntimeException e) {
                return v.substring(1, v.length() - 1);
            }
        }
        return v;
    }

    /** Returns null when the content type carries no boundary. */
    static List<Multipart> parse(String contentType, byte[] body) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null) return null;
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Multipart> parts = new ArrayList<>();
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String name = null, filename = null, type = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    name = param(value, "name");
                    filename = param(value, "filename");
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    type = value;
                }
            }
            if (name != null) parts.add(new Multipart(name, filename, type, Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))").matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
