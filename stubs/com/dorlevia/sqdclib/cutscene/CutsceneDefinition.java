// Working replacement for SqdcLib's com.dorlevia.sqdclib.cutscene.CutsceneDefinition: a cutscene's length, camera path and timed events, read through its CODEC.
package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record CutsceneDefinition(int duration, List<CameraKeyframe> camera, List<CutsceneEvent> events) {

    /** Camera position and rotation reached at the given tick. */
    public record CameraKeyframe(int tick, double x, double y, double z, float yaw, float pitch) {
        public static final Codec<CameraKeyframe> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("tick").forGetter(CameraKeyframe::tick),
                Codec.DOUBLE.fieldOf("x").forGetter(CameraKeyframe::x),
                Codec.DOUBLE.fieldOf("y").forGetter(CameraKeyframe::y),
                Codec.DOUBLE.fieldOf("z").forGetter(CameraKeyframe::z),
                Codec.FLOAT.optionalFieldOf("yaw", 0F).forGetter(CameraKeyframe::yaw),
                Codec.FLOAT.optionalFieldOf("pitch", 0F).forGetter(CameraKeyframe::pitch)
        ).apply(i, CameraKeyframe::new));
    }

    /** Something that happens at a tick, e.g. {"tick": 150, "type": "shake", "value": "0.6"}. */
    public record CutsceneEvent(int tick, String type, String value) {
        public static final Codec<CutsceneEvent> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("tick").forGetter(CutsceneEvent::tick),
                Codec.STRING.fieldOf("type").forGetter(CutsceneEvent::type),
                Codec.STRING.optionalFieldOf("value", "").forGetter(CutsceneEvent::value)
        ).apply(i, CutsceneEvent::new));
    }

    public static final Codec<CutsceneDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("duration").forGetter(CutsceneDefinition::duration),
            CameraKeyframe.CODEC.listOf().optionalFieldOf("camera", List.of()).forGetter(CutsceneDefinition::camera),
            CutsceneEvent.CODEC.listOf().optionalFieldOf("events", List.of()).forGetter(CutsceneDefinition::events)
    ).apply(i, CutsceneDefinition::new));

    public CutsceneDefinition {
        camera = List.copyOf(camera);
        events = List.copyOf(events);
    }
}
