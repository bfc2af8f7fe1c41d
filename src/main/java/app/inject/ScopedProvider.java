package app.inject;

import javax.inject.Provider;

/**
 * Marker type; it adds no members to Provider.
 */
public interface ScopedProvider extends Provider {
}
