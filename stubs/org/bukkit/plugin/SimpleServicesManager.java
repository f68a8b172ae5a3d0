// Stand-in for the Bukkit API's org.bukkit.plugin.SimpleServicesManager: one provider per service type.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public final class SimpleServicesManager implements ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        // Replaces any earlier provider; Bukkit keeps all, ranked by ServicePriority.
        providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
