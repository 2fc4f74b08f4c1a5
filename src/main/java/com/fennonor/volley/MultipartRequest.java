package com.fennonor.volley;

import android.graphics.Bitmap;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

/**
 * A POST request with a multipart/form-data body. Each text entry becomes a form field, and each
 * Bitmap becomes a file part named by its map key. A key ending in ".png" is sent as PNG; every
 * other Bitmap is sent as JPEG at quality 90, with ".jpg" appended to the file name when the key
 * has no extension. Null maps and null values are skipped. The response is handled as in
 * {@link ApiRequest}.
 */
public class MultipartRequest extends ApiRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public MultipartRequest(String url, String token, Map<String, String> fields, Map<String, Bitmap> files,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(url, token, fields, files, "----fennonor" + Long.toHexString(System.nanoTime()), listener, errorListener);
    }

    private MultipartRequest(String url, String token, Map<String, String> fields, Map<String, Bitmap> files,
                             String boundary, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, token, "multipart/form-data; boundary=" + boundary,
                buildBody(boundary, fields, files), listener, errorListener);
    }

    static byte[] buildBody(String boundary, Map<String, String> fields, Map<String, Bitmap> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    if (field.getKey() == null || field.getValue() == null)
                        continue;
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n");
                    write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                    write(out, field.getValue());
                    write(out, "\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, Bitmap> file : files.entrySet()) {
                    if (file.getKey() == null || file.getValue() == null)
                        continue;
                    String name = file.getKey();
                    boolean png = name.toLowerCase(Locale.ROOT).endsWith(".png");
                    String fileName = png || name.contains(".") ? name : name + ".jpg";
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n");
                    write(out, "Content-Type: " + (png ? "image/png" : "image/jpeg") + "\r\n\r\n");
                    file.getValue().compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                    write(out, "\r\n");
                }
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw.
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF_8));
    }
}
