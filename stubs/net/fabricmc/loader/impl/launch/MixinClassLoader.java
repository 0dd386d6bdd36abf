// Stand-in for the mod loader's mixin bootstrap: the system class loader that applies mixins as classes load.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Defines the game's, mod's, tests' and mod libraries' classes from the parent's bytes through Mixin; the rest is the parent's. */
public class MixinClassLoader extends ClassLoader {
    private static final String[] OWNED = {"net.minecraft.", "daldador.", "net.fabricmc.", "me.shedaniel.", "com.terraformersmc."};
    private static final Object BOOT = new Object();
    private static volatile MixinClassLoader instance;
    private static volatile IMixinTransformer transformer;
    private static boolean booting;
    private static Throwable failure;

    static {
        registerAsParallelCapable();
    }

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    /** The transforming loader, or the plain class path when the JVM was started without it. */
    static ClassLoader loader() {
        return instance != null ? instance : MixinClassLoader.class.getClassLoader();
    }

    static boolean owns(String name) {
        if (name.startsWith("net.fabricmc.loader.impl.launch.")) return false;
        for (String prefix : OWNED) if (name.startsWith(prefix)) return true;
        return false;
    }

    /** The untransformed bytes of a class ("a.b.C" or "a/b/C"), or null. */
    static byte[] read(String name) throws IOException {
        ClassLoader source = instance != null ? instance.getParent() : MixinClassLoader.class.getClassLoader();
        try (InputStream in = source.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owns(name)) return super.loadClass(name, resolve);
        IMixinTransformer mixins = transformer(); // null while booting: what the boot loads stays plain
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = read(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
                if (bytes == null) throw new ClassNotFoundException(name);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static IMixinTransformer transformer() {
        if (transformer != null) return transformer;
        synchronized (BOOT) {
            if (failure != null) throw new IllegalStateException("Mixin failed to start", failure);
            if (transformer != null || booting) return transformer;
            booting = true;
            try {
                return transformer = boot();
            } catch (RuntimeException | Error e) {
                failure = e;
                throw e;
            } finally {
                booting = false;
            }
        }
    }

    /** Starts Mixin, adds the configs every fabric.mod.json names, moves to the DEFAULT phase. */
    private static IMixinTransformer boot() {
        MixinBootstrap.init();
        // The side is always SERVER here, even when client entrypoints run, while Fabric sets it
        // from the environment the game was launched in.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.SERVER); // each phase has its own
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Set<String> configs = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins")) {
                        // An object entry's environment field is not read, so every config is
                        // added, while Fabric adds a client-only config only on the client.
                        configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        configs.forEach(Mixins::addConfiguration);
        if (MixinService.phases == null || MixinService.factory == null) throw new IllegalStateException("Mixin did not wire its service");
        MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        return MixinService.factory.createTransformer();
    }
}
