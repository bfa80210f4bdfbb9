/*
 * Reads every JSON file in the fragment data folder, builds a FragmentArticle from each numeric
 * key's series, tier and texture fields, and passes the combined map to FragmentLibrary.replace.
 */
package com.dorlevia.ymondf.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads the {@code fragment} data files; each maps article numbers to their entries, non-numeric keys are skipped. */
public class FragmentReloadListener extends SimpleJsonResourceReloadListener {

    public FragmentReloadListener() {
        super(new Gson(), "fragment");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // One map spans all files, so a number defined in two files keeps the entry from whichever
        // file comes later.
        Map<Integer, FragmentArticle> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            JsonObject root = file.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                int number;
                try {
                    // A padded key such as "007" also parses to 7.
                    number = Integer.parseInt(entry.getKey());
                } catch (NumberFormatException notANumber) {
                    continue;
                }
                // A missing or wrongly typed series, tier or texture makes a Gson getter throw,
                // ending apply before replace is reached.
                JsonObject o = entry.getValue().getAsJsonObject();
                loaded.put(number, new FragmentArticle(
                        number,
                        o.get("series").getAsString(),
                        o.get("tier").getAsString(),
                        o.get("texture").getAsInt()));
            }
        }
        FragmentLibrary.replace(loaded);
    }
}
