/*
 * Writes the headers as one serialized list to a private file, replacing any earlier one.
 */
package lk.bhasha.dailynews.utill;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.model.Header;

/**
 * Keeps the dashboard headers in the app's private storage.
 */
public class Deserializer {

	public static final String HEADERS_FILE = "headers";

	public static void saveHeadrToFile(Context context, List<Header> headers) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(HEADERS_FILE, Context.MODE_PRIVATE))) {
			// Copied into an ArrayList so the list itself is serializable whatever type the caller
			// passes; each header must be serializable too.
			out.writeObject(new ArrayList<Header>(headers));
		}
	}
}
