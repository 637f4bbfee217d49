/*
 * Base for converters that stream a value out to a JsonWriter and rebuild it from a JsonReader.
 * Subclasses supply both directions, and the final helpers are built on top of them. nullSafe
 * wraps the adapter so that JSON null maps to Java null in both directions, and the wrapped
 * adapter never sees a null.
 */
package codec;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class JsonAdapter{

	public abstract void write(JsonWriter out, Object value) throws IOException;

	public abstract Object read(JsonReader in) throws IOException;

	/**
	 * Builds an in-memory JsonElement by writing the value through a JsonTreeWriter instead of a text
	 * stream.
	 */
	public final JsonElement toJsonTree(Object value){
	try{
		JsonTreeWriter jsonWriter=new JsonTreeWriter();
		write(jsonWriter,value);
	return jsonWriter.get();
	}catch(IOException e){
		// Turns the checked IOException into the unchecked JsonIOException, so callers need no
		// throws clause.
		throw new JsonIOException(e);
	}
	}

	public final JsonAdapter nullSafe() {
		return new JsonAdapter() {
			@Override public void write(JsonWriter out, Object value) throws IOException {
				if (value == null) {
					out.nullValue();
				} else {
					// Only non-null values reach the wrapped adapter.
					JsonAdapter.this.write(out, value);
				}
			}

			@Override public Object read(JsonReader reader) throws IOException {
				// The null token has to be consumed with nextNull; otherwise the reader stays on
				// it and the next read fails.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					return null;
				}
				return JsonAdapter.this.read(reader);
			}
		};
	}
	
}
