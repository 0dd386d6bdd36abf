// Stand-in for the settings library: the live settings of one registered class.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final ConfigSerializer<T> serializer;
    private volatile T config;

    ConfigHolder(ConfigSerializer<T> serializer) {
        this.serializer = serializer;
        load();
    }

    public T getConfig() {
        return config;
    }

    /** Writes the current settings back through the serializer. */
    public void save() {
        serializer.serialize(config);
    }

    /** Re-reads the settings and corrects them with validatePostLoad. */
    public void load() {
        T loaded = serializer.deserialize();
        loaded.validatePostLoad();
        config = loaded;
    }
}
