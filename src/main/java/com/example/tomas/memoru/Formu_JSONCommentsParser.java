/*
 * Reads a UTF-8 JSON array of objects from a stream and returns the "body" string of each object,
 * in array order. readJsonStream wraps the stream, readCommentsArray walks the array and
 * readMessage reads one object.
 */
package com.example.tomas.memoru;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Formu_JSONCommentsParser {

    public List<String> readJsonStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readCommentsArray(reader);
        }
        finally {
            // Closing the JsonReader also closes the wrapped InputStreamReader and the caller's
            // stream, even when parsing throws.
            reader.close();
        }
    }

    public List<String> readCommentsArray(JsonReader reader) throws IOException {
        List<String> comments = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Each array element must be an object, or beginObject throws.
            comments.add(readMessage(reader));
        }

        reader.endArray();
        return comments;
    }

    public String readMessage(JsonReader reader) throws IOException {
        String text = null;

        reader.beginObject();

        while (reader.hasNext())
        {
            String name = reader.nextName();
            // An object without "body" adds null to the list. If "body" appears twice, the last
            // value wins.
            if (name.equals("body"))
            {
                text = reader.nextString();
            }
            else
            {
                // Nested values under other keys are skipped whole, so their contents never reach
                // the result.
                reader.skipValue();
            }
        }

        reader.endObject();
        return text;
    }
}
