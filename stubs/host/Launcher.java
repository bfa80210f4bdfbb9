// The host's part, standing in for the game's loader and integrated server: it loads the mod, starts the
// server, logs one operator player in and runs 20 ticks a second, each line of standard input being that
// player's chat command.
package host;

import com.dorlevia.ymondf.Ymondf;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

public final class Launcher {
    public static final ResourceKey<Level> ARENA =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(Ymondf.MOD_ID, "moon_phase_arena"));

    public final IEventBus modBus = BusBuilder.builder().build();
    public final MinecraftServer server = new MinecraftServer();
    public final List<SimpleJsonResourceReloadListener> reloadListeners;
    public final ServerPlayer player;

    private Launcher() {
        new Ymondf(modBus, new ModContainer());
        registerSubscribers();
        DeferredRegister.registerAll();
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());

        server.addLevel(new ServerLevel(server, Level.OVERWORLD));
        server.getResourceManager().listResources("dimension", id -> id.getPath().endsWith(".json")).keySet().forEach(file -> {
            String path = file.getPath().substring("dimension/".length(), file.getPath().length() - ".json".length());
            server.addLevel(new ServerLevel(server, ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path))));
        });
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        AddReloadListenerEvent reload = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        reloadListeners = reload.getListeners();
        reloadListeners.forEach(listener -> listener.reload(server.getResourceManager()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerLevel level = server.getLevel(ARENA) != null ? server.getLevel(ARENA) : server.overworld();
        player = new ServerPlayer(server, level, "Dev");
        player.setPermissionLevel(2);
        player.setPos(0.5, 101, 0.5);
        level.addPlayer(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = new ClientLevel(level);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        int cx = player.blockPosition().getX() >> 4, cz = player.blockPosition().getZ() >> 4;
        for (int x = cx - 8; x <= cx + 8; x++) {
            for (int z = cz - 8; z <= cz + 8; z++) {
                level.loadChunk(x, z);
            }
        }
    }

    /** Loads the mod and starts the server with the player logged in; tests boot through this too. */
    public static Launcher boot() {
        return new Launcher();
    }

    /** Registers every {@code @EventBusSubscriber} class of the mod on the game bus. */
    private static void registerSubscribers() {
        try {
            Path root = Path.of(Ymondf.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                    EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                    if (sub != null && Ymondf.MOD_ID.equals(sub.modid())) NeoForge.EVENT_BUS.register(type);
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
    }

    /** One game tick: the server's, then the local client's, then one rendered frame. */
    public void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
        Minecraft.getInstance().renderFrame(0F);
    }

    /** Runs a line as the player's chat command; each reply goes to {@code out}. */
    public int command(String line, Consumer<Component> out) {
        CommandSourceStack source = new CommandSourceStack(player, 2, out);
        return server.getCommands().performPrefixedCommand(source, line);
    }

    public static void main(String[] args) throws InterruptedException {
        Launcher game = boot();
        System.out.println("[host] " + game.player.getGameProfile().getName() + " joined "
                + game.player.level().dimension().location() + "; type commands, end of input stops the server");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = "\u0000end";
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add(end);
        });
        reader.setDaemon(true);
        reader.start();
        int shown = 0;
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(end)) {
                    System.out.println("[host] end of input: server stopped");
                    return;
                }
                if (!line.isBlank()) game.command(line, reply -> System.out.println(reply.getString()));
            }
            game.tick();
            for (; shown < game.player.messages.size(); shown++) System.out.println(game.player.messages.get(shown).getString());
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }
}
