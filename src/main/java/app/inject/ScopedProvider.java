package app.inject;

import app.provider.InstanceProvider;

/**
 * Marker type; it adds no members to InstanceProvider.
 */
public interface ScopedProvider extends InstanceProvider {
}
