/*
 * Decompresses a gzip response body into a String for Volley. It reads the text line by line with
 * the platform default charset and ends each line with "\n", so the result ends in "\n" whenever
 * it has any lines, and CRLF endings become "\n".
 */
package com.fennonor.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Extends Volley so it can receive data in Gzip format and extract it using {@link GZIPInputStream}
 *
 */
public class GzipStringRequest extends StringRequest {

	public GzipStringRequest(int method, String url,
			Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public GzipStringRequest(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		StringBuilder sb = new StringBuilder();
		try {
			// Ungzip the input stream 
			GZIPInputStream gstream = new GZIPInputStream(
					new ByteArrayInputStream(response.data));
			InputStreamReader reader = new InputStreamReader(gstream);
			BufferedReader in = new BufferedReader(reader, 16384); // 16k chunk
			String read;
			while ((read = in.readLine()) != null) { // Read line by line
				sb.append(read);
				sb.append("\n");
			}

			reader.close();
			in.close();
			gstream.close();

		} catch (IOException e) {
			// Any IOException, including a body that is not gzip data, becomes a ParseError
			// instead of reaching the success listener.
			return Response.error(new ParseError());
		}

		// Cache headers are still parsed from the original response, so caching follows the server
		// headers.
		return Response.success(sb.toString(),
                HttpHeaderParser.parseCacheHeaders(response));
	}
}
