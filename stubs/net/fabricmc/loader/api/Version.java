// Stand-in for the mod loader: a mod's version.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
