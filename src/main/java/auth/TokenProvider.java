package auth;

import async.ResultHolder;

/**
 * Source of a string value, read either blocking or through a result holder.
 */
public interface TokenProvider {
    void reset();

    ResultHolder<String> getValueAsync();

    String getValue();
}
