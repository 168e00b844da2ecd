/*
 * Maps between JSONObject values and plain objects by reflection over a class's declared fields,
 * with each field's name used as its JSON key. decode builds a fresh instance and fills Double,
 * Integer and String fields from matching keys, and encode copies the same field types into a new
 * JSONObject. Both directions share jsonKeyForField and isOptional, so a change to either affects
 * decoding and encoding alike.
 */
package nl.teltevex.topogps.tools.json;

import java.lang.reflect.Field;

import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONCoder {


    public static
    <T> T decode(JSONObject json, Class<T> type) throws JSONException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InstantiationException {

        // newInstance needs an accessible no-argument constructor; otherwise it fails with
        // InstantiationException or IllegalAccessException.
        T result = type.newInstance();
        // getDeclaredFields lists only fields declared on this class, so inherited fields keep
        // their defaults.
        for (Field field : type.getDeclaredFields() ) {
            String jsonKey = jsonKeyForField(field);
            boolean optional = isOptional(field);

            // A field whose key is absent is skipped and keeps the value the constructor gave it.
            if (optional && ! json.has(jsonKey)) {
                continue;
            }
            // isNull is true both for a JSON null and for a missing key, so either case leaves the
            // field untouched instead of throwing.
            if (! json.isNull(jsonKey)) {
                // Types are compared with ==, so only boxed Double, Integer and String fields
                // match; primitive int or double fields are skipped.
                if (field.getType() == Double.class) {
                    field.set(result, json.getDouble(jsonKey));
                }
                else if (field.getType() == Integer.class) {
                    // getInt takes the number's int value, so 2.7 in the JSON becomes 2.
                    field.set(result, json.getInt(jsonKey));
                }
                else if (field.getType() == String.class) {
                    field.set(result, json.getString(jsonKey));
                }
                else if (field.getType() == FList.class) {
                    //todo: decode list
                }
            }
        }
        return result;
    }


    public static
    JSONObject encode(Object object) throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getDeclaredFields() ) {
            String jsonKey = jsonKeyForField(field);
            boolean optional = isOptional(field);

            if (field.getType() == Double.class) {
                // org.json's put with a null value removes the key, so null fields do not appear
                // in the output.
                json.put(jsonKey, field.get(object));
            }
            else if (field.getType() == Integer.class) {
                json.put(jsonKey, field.get(object));
            }
            else if (field.getType() == String.class) {
                json.put(jsonKey, field.get(object));
            }
            else if (field.getType() == FList.class) {
                //todo: encode list
            }
        }
        return json;
    }

    private static
    String jsonKeyForField(Field field) {
        //todo: compare lowercase with json values
        return field.getName();
    }

    private static
    boolean isOptional(Field field) {
        //todo: use annotations
        return true;
    }



}
