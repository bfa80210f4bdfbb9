/*
 * Immutable dossier state with a codec for storing it on a stack. Each change returns a new
 * record, or the same one when nothing would change, so callers can detect updates with equals.
 */
package com.dorlevia.ymondf.archive;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dossier state stored on the item stack: whether reception is confirmed,
 * whether the first checkpoint is unlocked, and the sorted numbers of the
 * fragments filed so far.
 */
public record DossierData(boolean confirmed, boolean checkpoint, List<Integer> fragments) {

    public static final DossierData EMPTY = new DossierData(false, false, List.of());

    /**
     * Missing fields decode to false or an empty list.
     */
    public static final Codec<DossierData> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.BOOL.optionalFieldOf("confirmed", false).forGetter(DossierData::confirmed),
        Codec.BOOL.optionalFieldOf("checkpoint", false).forGetter(DossierData::checkpoint),
        Codec.INT.listOf().optionalFieldOf("fragments", List.of()).forGetter(DossierData::fragments)
    ).apply(i, DossierData::new));

    public boolean has(int number) {
        return this.fragments.contains(number);
    }

    /**
     * Duplicates return this unchanged; otherwise the list is copied, extended and sorted, e.g.
     * [2, 5] with 3 gives [2, 3, 5], kept as an immutable copy.
     */
    public DossierData with(int number) {
        if (has(number)) return this;
        List<Integer> next = new ArrayList<>(this.fragments);
        next.add(number);
        next.sort(Integer::compareTo);
        return new DossierData(this.confirmed, this.checkpoint, List.copyOf(next));
    }

    public DossierData withConfirmed() {
        return this.confirmed ? this : new DossierData(true, this.checkpoint, this.fragments);
    }

    public DossierData withCheckpoint() {
        return this.checkpoint ? this : new DossierData(this.confirmed, true, this.fragments);
    }
}
