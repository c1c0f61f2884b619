/*
 * Gson type token that keeps the List<CartEntry> generic type at runtime for JSON deserialization.
 */
package app.control;

import java.util.List;

import model.CartEntry;

public final class JsonTypeToken extends com.google.gson.reflect.TypeToken<List<CartEntry>> {
}
