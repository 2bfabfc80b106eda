// Stand-in for xUtils 2.x RequestParams (not served by any registry): ordered body parameters,
// text or File. HttpUtils sends them as a UTF-8 form, as multipart/form-data when a File is
// present, or as a query string for GET.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds body parameters in the order they were added, as text or File values, and renders them
 * either as a form string or as a multipart body whose length is worked out before it is written.
 * Only body parameters exist here, whereas xUtils RequestParams also carries headers and
 * query-string parameters.
 */
public class RequestParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>(); // String, File or null

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    // ---- used by HttpUtils (different package, hence public) ----

    public boolean hasFile() {
        for (Object v : values) {
            if (v instanceof File) {
                return true;
            }
        }
        return false;
    }

    /** Text parameters as application/x-www-form-urlencoded, UTF-8; "" when there are none. */
    public String toUrlEncoded() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            if (v instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(names.get(i))).append('=').append(encode(v == null ? "" : (String) v));
        }
        return sb.toString();
    }

    /** Byte length of the multipart body that writeMultipart will produce. */
    public long multipartLength(String boundary) {
        long length = 0;
        for (int i = 0; i < names.size(); i++) {
            length += partHeader(boundary, i).length;
            Object v = values.get(i);
            length += v instanceof File ? ((File) v).length() : textBytes(v).length;
            length += 2; // CRLF after the part body
        }
        return length + ("--" + boundary + "--\r\n").getBytes(UTF_8).length;
    }

    public void writeMultipart(OutputStream out, String boundary) throws IOException {
        byte[] buffer = new byte[8192];
        for (int i = 0; i < names.size(); i++) {
            out.write(partHeader(boundary, i));
            Object v = values.get(i);
            if (v instanceof File) {
                InputStream in = new FileInputStream((File) v);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(textBytes(v));
            }
            out.write("\r\n".getBytes(UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
    }

    private byte[] partHeader(String boundary, int i) {
        String name = names.get(i).replace("\"", "%22");
        Object v = values.get(i);
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        if (v instanceof File) {
            String fileName = ((File) v).getName().replace("\"", "%22");
            String type = URLConnection.guessContentTypeFromName(fileName);
            sb.append("Content-Disposition: form-data; name=\"").append(name)
                    .append("\"; filename=\"").append(fileName).append("\"\r\n");
            sb.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n");
        } else {
            sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
            sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
        }
        sb.append("\r\n");
        return sb.toString().getBytes(UTF_8);
    }

    private static byte[] textBytes(Object v) {
        return (v == null ? "" : (String) v).getBytes(UTF_8);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
