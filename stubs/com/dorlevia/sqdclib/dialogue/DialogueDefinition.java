// Working replacement for SqdcLib's com.dorlevia.sqdclib.dialogue.DialogueDefinition: ordered lines, each shown for its duration in ticks, read through its CODEC.
package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record DialogueDefinition(List<Line> lines) {

    /** One line: who says it, what is said, and how many ticks it stays before the next line. */
    public record Line(String speaker, String text, int duration) {
        public static final Codec<Line> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("speaker", "").forGetter(Line::speaker),
                Codec.STRING.fieldOf("text").forGetter(Line::text),
                Codec.INT.optionalFieldOf("duration", 60).forGetter(Line::duration)
        ).apply(i, Line::new));
    }

    public static final Codec<DialogueDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            Line.CODEC.listOf().fieldOf("lines").forGetter(DialogueDefinition::lines)
    ).apply(i, DialogueDefinition::new));

    public DialogueDefinition {
        lines = List.copyOf(lines);
    }

    /** Ticks from the start until every line has had its time. */
    public int totalTicks() {
        int total = 0;
        for (Line line : lines) total += Math.max(1, line.duration());
        return total;
    }
}
