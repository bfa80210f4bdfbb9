// Stand-in for FML's net.neoforged.fml.ModContainer: a plain object handed to the mod's constructor.
package net.neoforged.fml;

public class ModContainer {
}
