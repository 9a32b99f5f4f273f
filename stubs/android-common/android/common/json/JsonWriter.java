// Replacement for the maker's android.common library: builds JSON text; close() ends any open object or array.
package android.common.json;

import android.common.Guid;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

public class JsonWriter {
    private final StringBuilder out = new StringBuilder();
    /** One entry per open container: its closing bracket; true on top once it holds an element. */
    private final Deque<Character> closers = new ArrayDeque<>();
    private final Deque<Boolean> started = new ArrayDeque<>();
    private boolean afterName;

    public JsonWriter beginObject() {
        return open('{', '}');
    }

    public JsonWriter endObject() {
        return end();
    }

    public JsonWriter beginArray() {
        return open('[', ']');
    }

    public JsonWriter endArray() {
        return end();
    }

    public JsonWriter name(String name) {
        separate();
        out.append(JSONObject.quote(name)).append(':');
        afterName = true;
        return this;
    }

    public JsonWriter value(String value) {
        return raw(value == null ? "null" : JSONObject.quote(value));
    }

    public JsonWriter value(Guid value) {
        return value(value == null ? null : value.toString());
    }

    public JsonWriter value(double value) {
        return raw(value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value));
    }

    public JsonWriter value(long value) {
        return raw(String.valueOf(value));
    }

    public JsonWriter value(boolean value) {
        return raw(String.valueOf(value));
    }

    /** Ends every open container and returns the text. */
    public String close() {
        while (!closers.isEmpty()) {
            end();
        }
        return out.toString();
    }

    private JsonWriter open(char opener, char closer) {
        separate();
        out.append(opener);
        closers.push(closer);
        started.push(false);
        return this;
    }

    private JsonWriter end() {
        out.append(closers.pop());
        started.pop();
        return this;
    }

    private JsonWriter raw(String text) {
        separate();
        out.append(text);
        return this;
    }

    /** Writes the comma before a new element, unless a name was just written. */
    private void separate() {
        if (afterName) {
            afterName = false;
        } else if (!started.isEmpty()) {
            if (started.pop()) {
                out.append(',');
            }
            started.push(true);
        }
    }
}
