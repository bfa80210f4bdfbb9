/*
 * Boots one game for the whole class after installing a context class loader that can replace the
 * descent cutscene file, then drives /ymondf commands and checks their one-line replies. The
 * static descent field is state shared between the tests and that loader: the loader reads it on
 * every lookup of the descent path, so a test that changes it must put null back, as the
 * file-error test does in its finally block. The tests cover parsing the shipped file, starting
 * the cinematic and timing the avatar's fall, the reply for a missing, invalid or malformed file,
 * and argument ranges and permission.
 */
package com.dorlevia.ymondf;

import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;
import com.dorlevia.ymondf.world.MoonAvatarEntity;
import com.dorlevia.ymondf.world.MoonAvatarRitual;
import host.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** /ymondf parse and /ymondf cinematic, their error branches, and the tree's ranges and permission. */
class CinematicCommandTest {
    /** What the server's resources serve for the descent file: the shipped one (null), none ("") or this text. */
    static String descent = null;
    /**
     * Created in the static block only after the loader is installed, so the server's resource
     * manager is built under that loader.
     */
    static final Launcher game;
    static {
        // the server's resource manager reads through the context class loader it was created under
        Thread.currentThread().setContextClassLoader(new ClassLoader(CinematicCommandTest.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                // Only the descent file is intercepted, and only while descent is set; every other
                // name, and the descent file when descent is null, goes to the parent loader.
                if (descent == null || !name.equals("data/ymondf/story_cutscene/avatar_descent.json")) return super.getResource(name);
                // An empty string makes the file look absent, which drives the missing-file reply.
                if (descent.isEmpty()) return null;
                try {
                    // Each lookup writes a new temporary file, so text set between two commands is
                    // read fresh by the next command.
                    Path file = Files.createTempFile("avatar_descent", ".json");
                    return Files.writeString(file, descent).toUri().toURL();
                } catch (IOException e) {
                    // getResource cannot throw a checked IOException, so the failure is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
            }
        });
        game = Launcher.boot();
    }

    static String run(String line) {
        List<String> replies = new ArrayList<>();
        game.command(line, reply -> replies.add(reply.getString()));
        // Each command must produce exactly one reply; the command line is the assertion message,
        // so a failure names the command.
        assertEquals(1, replies.size(), line);
        return replies.get(0);
    }

    @Test
    void parseThenCinematicStartsTheDescent() {
        // The full reply is compared, including duration 600, 6 camera keys, 5 events and the five
        // registered cutscene ids in order.
        assertEquals("[ymondf] 解析成功 duration=600 camera=6 events=5  |  注册表=5 条 [sqdclib:avatar_descent, "
                + "ymondf:ultimate_1, ymondf:ultimate_2, ymondf:ultimate_3, ymondf:ultimate_4]", run("/ymondf parse"));
        assertTrue(run("/ymondf cinematic").startsWith("[ymondf] definition=true played=true avatar=true"));
        MoonAvatarEntity avatar = MoonAvatarRitual.anyAvatar((ServerLevel) game.player.level());
        assertTrue(avatar.isDormant());
        assertTrue(ClientCutscenes.isPlaying());
        // For the first 80 ticks the avatar stays hidden at (0.5, 140, 0.5) with alpha 0.
        for (int t = 0; t < 80; t++) game.tick();
        assertEquals(new Vec3(0.5, 140, 0.5), avatar.position(), "hidden above the arena until tick 80");
        assertEquals(0F, avatar.getAlpha());
        // Two more ticks are needed because the fall only starts at tick 80, so the position can
        // first differ after tick 81.
        game.tick(); // tick 80: the fall starts from there
        game.tick();
        assertNotEquals(new Vec3(0.5, 140, 0.5), avatar.position());
    }

    @Test
    void missingOrBrokenFileAndUnknownCutscene() {
        try {
            descent = "";
            // The three inputs reach three branches, told apart by reply prefix: no file, JSON
            // that reads but lacks what the cutscene needs, and text that is not JSON.
            assertTrue(run("/ymondf parse").startsWith("[ymondf] 文件不存在：ymondf:story_cutscene/avatar_descent.json  |  注册表=5 条"));
            descent = "{\"camera\": []}";
            assertTrue(run("/ymondf parse").startsWith("[ymondf] 解析失败："));
            descent = "{ not json";
            assertTrue(run("/ymondf parse").startsWith("[ymondf] 读取失败："));
        } finally {
            descent = null;
        }
        // Playing an id that was never registered returns false instead of starting anything.
        assertFalse(Cutscenes.play(game.player, ResourceLocation.fromNamespaceAndPath("ymondf", "no_such_cutscene")));
    }

    @Test
    void outOfRangeNumbersAndLowPermissionAreRefused() {
        // The command tree bounds phase at most 3 and skill at least 0, so the standard integer
        // range errors come back.
        assertTrue(run("/ymondf phase 9").startsWith("Integer must not be more than 3, found 9"));
        assertTrue(run("/ymondf skill -1").startsWith("Integer must not be less than 0, found -1"));
        List<String> replies = new ArrayList<>();
        // At permission level 1 the cinematic node is not visible to the source, so the dispatcher
        // answers as if the command did not exist.
        game.server.getCommands().performPrefixedCommand(
                new CommandSourceStack(game.player, 1, reply -> replies.add(reply.getString())), "/ymondf cinematic");
        assertTrue(replies.get(0).startsWith("Unknown or incomplete command"));
    }
}
