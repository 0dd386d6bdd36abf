// Stand-in for the settings library: reads and writes one settings class.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public interface ConfigSerializer<T extends ConfigData> {

    void serialize(T config);

    T deserialize();

    /** Makes the serializer for a settings class; {@code GsonConfigSerializer::new} is one. */
    @FunctionalInterface
    interface Factory<T extends ConfigData> {
        ConfigSerializer<T> create(Config definition, Class<T> configClass);
    }
}
