// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.NoteBlockInstrument: instrument names only.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, HAT, BASS;
}
