// Stand-in for the mod loader: one loaded mod and its metadata.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final JsonObject json;

    ModContainer(JsonObject json) {
        this.json = json;
    }

    JsonObject json() { return json; }

    public ModMetadata getMetadata() {
        return new ModMetadata(json.get("id").getAsString(), json.get("version").getAsString());
    }
}
