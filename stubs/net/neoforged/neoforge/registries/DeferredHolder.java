// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: a named registry entry whose value
// is created later, when the registers are run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    /**
     * Values are set by the static registerAll in DeferredRegister, unlike NeoForge, where the
     * holder looks its value up in the registry.
     */
    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    /** The value; fails while its register has not run yet. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return value;
    }

    public boolean isBound() {
        return value != null;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    void bind(T created) {
        if (created == null) throw new NullPointerException("Registry entry " + key + " was created as null");
        this.value = created;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
