// Stand-in for the settings library: the interface a settings class implements.
package me.shedaniel.autoconfig;

/** A settings class; {@link #validatePostLoad} runs after every load to correct bad values. */
public interface ConfigData {
    default void validatePostLoad() {}
}
