// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player with game mode, permissions, messages and boss bars.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    /** Every message sent to this player (chat and action bar), in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Boss bars currently shown to this player (what the client's boss overlay would draw). */
    public final List<BossEvent> bossBars = new ArrayList<>();
    private int permissionLevel;
    private GameType gameType = GameType.SURVIVAL;
    /** Item use and block clicks, as the client's packets would run them. */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    // ---- permissions and commands ----

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    // ---- game mode ----

    /** Sets the mode and the abilities it gives; false when it was already that mode. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameType) return false;
        gameType = mode;
        var abilities = getAbilities();
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        // Unlike Minecraft, switching to spectator does not set flying.
        if (!abilities.mayfly) abilities.flying = false;
        abilities.mayBuild = !mode.isBlockPlacingRestricted();
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    // ---- messages and sounds ----

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // overlay is ignored; Minecraft shows such messages on the action bar, not in chat.
        messages.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    /** Recorded in the level's sent list, addressed to this player. */
    @Override
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        serverLevel().record(String.format(Locale.ROOT, "sound %s %s to=%s vol=%.2f pitch=%.2f",
                sound.getLocation(), source, getGameProfile().getName(), volume, pitch));
    }

    // ---- moving between levels ----

    /** Moves the player to another level (or within this one) at the given spot. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            serverLevel().removePlayer(this);
            setLevel(level);
            moveTo(x, y, z, yRot, xRot);
            level.addPlayer(this);
        } else {
            moveTo(x, y, z, yRot, xRot);
        }
    }
}
