/*
 * Supplies a string value either directly or through a ResultHolder, and can reset it.
 */
package auth;

import app.tasks.ResultHolder;

public interface TokenProvider {
    void reset();

    ResultHolder<String> getValueAsync();

    String getValue();
}
