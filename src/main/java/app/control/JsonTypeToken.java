package app.control;

import java.util.List;

import model.CartEntry;

/**
 * The subclass records List<CartEntry> as its generic superclass, which stays readable at runtime.
 */
public final class JsonTypeToken extends r6.a_2<List<CartEntry>> {
}
