/*
 * Drives one shared server player through the fragment feature. The article library loads from
 * data and a reload swaps it out. Boss kills, elite and plain kills, broken blocks and waking in
 * bed can drop fragments. Using a fragment item files it and opens its screen, and the dossier
 * screen can reopen it. The game, player, level and client are static and shared by every test, so
 * each scenario calls fresh() before it starts. The seed helpers pick random seeds whose first
 * nextFloat() falls just under or just over a drop chance, which fixes the outcome of each roll.
 */
package com.dorlevia.ymondf.fragment;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.client.DossierScreen;
import com.dorlevia.ymondf.client.FragmentScreen;
import com.dorlevia.ymondf.net.FragmentRequestPayload;
import com.dorlevia.ymondf.world.ArenaEntities;
import com.dorlevia.ymondf.world.MoonAvatarEntity;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import static com.dorlevia.ymondf.component.YmondfComponents.FRAGMENT_NUMBER;
import static com.dorlevia.ymondf.item.YmondfItems.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

/** The fragment library from data, fragment drops, using a fragment and reopening it. */
class FragmentTest {
    /**
     * Set once in boot() and shared by all tests; the player and level below are taken from it.
     */
    static Launcher game;
    static ServerPlayer p;
    static ServerLevel level;
    /**
     * The client side: its current screen and the frames it renders are what the screen assertions
     * inspect.
     */
    static final Minecraft mc = Minecraft.getInstance();

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        p = game.player;
        level = p.serverLevel();
    }

    /** An emptied inventory with a blank dossier in slot 8 and a shard in hand (the avatar only scratches bare hands). */
    private static void fresh() {
        // The inventory is cleared first so that held() counts only the fragments the scenario
        // itself adds.
        p.getInventory().clearContent();
        p.getInventory().selected = 0;
        // A dossier has to be present: without one, using a fragment keeps the stack, as the
        // refusal steps below show.
        p.getInventory().setItem(8, new ItemStack(DOSSIER.get()));
        p.getInventory().setItem(0, new ItemStack(MOON_SHARD.get()));
        // Survival mode is needed because the block-break drop does not fire in creative.
        p.setGameMode(GameType.SURVIVAL);
    }

    /**
     * Passing null leaves FRAGMENT_NUMBER unset; the using test then reads the number that was
     * assigned back from Archive.collected.
     */
    private static ItemStack fragment(Integer number) {
        ItemStack stack = new ItemStack(FRAGMENT.get());
        if (number != null) stack.set(FRAGMENT_NUMBER.get(), number);
        return stack;
    }

    /** A seed whose first nextFloat() lies in [lo, hi): just below or just above a chance. */
    private static long seed(float lo, float hi) {
        // f starts at -1 so the loop body runs at least once. It then tries seeds 1, 2, 3 and so
        // on, and returns the first one whose first nextFloat() lands in [lo, hi).
        long s = 0;
        for (float f = -1; f < lo || f >= hi; f = new Random(++s).nextFloat()) ;
        return s;
    }

    /**
     * below(c) searches [0.98c, c), so a roll checked against c wins; above(c) searches [c,
     * 1.02c), so the roll loses. For 0.45 the two windows are [0.441, 0.45) and [0.45, 0.459).
     */
    private static long below(float c) { return seed(c * 0.98f, c); }
    private static long above(float c) { return seed(c, c * 1.02f); }

    /** The fragment numbers a kill (by the player or not) drops, the level's random seeded. */
    private static List<Integer> kill(LivingEntity mob, boolean byPlayer, long seed) {
        // The mob is placed inside the 40-by-40 box searched below, so that its drops are found.
        mob.setPos(3, 101, 3);
        level.addFreshEntity(mob);
        // The random is seeded after spawning and right before the fatal hit, so the death's drop
        // roll uses the chosen seed.
        level.random.setSeed(seed);
        // 5000 damage kills any of the mobs used here in a single hit.
        mob.hurt(byPlayer ? level.damageSources().playerAttack(p) : level.damageSources().generic(), 5000);
        assertTrue(mob.isDeadOrDying());
        // Every item lying near the origin is collected and discarded, so the next kill starts on
        // empty ground. Each item is then mapped to its fragment number.
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 0, -20, 20, 300, 20));
        items.forEach(Entity::discard);
        return items.stream().map(i -> i.getItem().get(FRAGMENT_NUMBER.get())).toList();
    }

    private static List<Integer> boss() {
        MoonAvatarEntity avatar = ArenaEntities.AVATAR.get().create(level);
        avatar.forcePhase(3); // the last phase, where a lethal hit kills
        // Seed 0 is enough here: boss drops are chosen by rule, not by a roll, in the cases
        // tested.
        return kill(avatar, true, 0);
    }

    private static List<Integer> held() {
        // Only the main inventory list is scanned, and only for the numbers of stacks that are
        // fragments.
        return p.getInventory().items.stream().filter(s -> s.is(FRAGMENT.get()))
                .map(s -> s.get(FRAGMENT_NUMBER.get())).toList();
    }

    private static List<Integer> numbers() {
        // The numbers come out in library order, which the reload assertion shows is ascending.
        return FragmentLibrary.all().stream().map(FragmentArticle::number).toList();
    }

    @Test
    void libraryLoadsOnStartAndReloadReplacesIt(@TempDir Path dir) throws Exception {
        // The bundled data holds articles 1 to 6; article 4 is the one tested field by field.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), numbers());
        assertEquals(new FragmentArticle(4, "avatar", "boss", 41), FragmentLibrary.byNumber(4).orElseThrow());

        // The file is written at a data-pack style path under the temp dir, so a class loader
        // rooted there can find it.
        Path file = Files.createDirectories(dir.resolve("data/ymondf/fragment")).resolve("archive.json");
        // The key order is 9, then a non-object "note" entry, then 2. The result [2, 9] shows that
        // the note entry is skipped and the numbers are sorted.
        Files.writeString(file, "{\"9\": {\"series\": \"s\", \"tier\": \"boss\", \"texture\": 9}, \"note\": 1,"
                + " \"2\": {\"series\": \"t\", \"tier\": \"common\", \"texture\": 3}}");
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        // The URLClassLoader has a null parent, so it sees only the temp dir while the manager is
        // created. The original loader is restored right afterwards for the rest of the game.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{dir.toUri().toURL()}, null));
        ResourceManager changed = new ResourceManager(); // serves only the changed file
        Thread.currentThread().setContextClassLoader(original);
        // Only the fragment listener is reloaded. Afterwards the library holds exactly this file's
        // articles, and 1 and 3 to 6 are gone.
        game.reloadListeners.stream().filter(l -> l instanceof FragmentReloadListener).forEach(l -> l.reload(changed));
        assertEquals(List.of(2, 9), numbers());
        assertEquals("common", FragmentLibrary.byNumber(2).orElseThrow().tier());
        assertTrue(FragmentLibrary.byNumber(1).isEmpty());

        // Reloading every listener from the server's own manager restores the six bundled articles
        // for the later tests.
        game.reloadListeners.forEach(l -> l.reload(game.server.getResourceManager()));
        assertEquals(6, FragmentLibrary.total());
    }

    @Test
    void killsBlocksAndWakingGiveFragmentsThePlayerLacks() {
        fresh();
        // Boss kills: always the lowest boss-tier article neither held nor filed, then none.
        assertEquals(List.of(2), boss());
        // Holding 2 makes the next boss drop skip ahead to 4, so the boss-tier articles seen here
        // are 2 and 4.
        p.getInventory().add(fragment(2));
        assertEquals(List.of(4), boss());
        // A filed number counts like a held one: with 2 held and 4 filed, no boss-tier article is
        // left.
        Archive.file(p, 4);
        assertEquals(List.of(), boss());

        fresh();
        // Elites at 45%: a boss-tier article, lowest first.
        assertEquals(List.of(2), kill(EntityType.WITHER_SKELETON.create(level), true, below(0.45f)));
        // A blaze with a losing roll drops nothing, even though it is in the same elite group.
        assertEquals(List.of(), kill(EntityType.BLAZE.create(level), true, above(0.45f)));
        // Plain monsters at 3%, any article; a kill not by a player, or of a non-monster, never drops.
        assertEquals(1, kill(EntityType.ZOMBIE.create(level), true, below(0.03f)).size());
        assertEquals(List.of(), kill(EntityType.ZOMBIE.create(level), true, above(0.03f)));
        assertEquals(List.of(), kill(EntityType.ZOMBIE.create(level), false, below(0.03f)));
        assertEquals(List.of(), kill(EntityType.PHANTOM.create(level), true, below(0.03f)));

        // Blocks broken outside creative at 0.05%, straight into the inventory.
        fresh();
        BlockPos pos = new BlockPos(2, 101, 2);
        // The losing seed comes first and the winning one second. The two breaks therefore leave
        // exactly one fragment, put straight into the inventory, and destroyBlock's true result
        // shows each break itself succeeded.
        for (long s : new long[]{above(0.0005f), below(0.0005f)}) {
            level.setBlockAndUpdate(pos, Blocks.BLACK_WOOL.defaultBlockState());
            p.getRandom().setSeed(s);
            assertTrue(p.gameMode.destroyBlock(pos));
        }
        assertEquals(1, held().size());
        // In creative, even a winning seed adds nothing, so the count stays at 1.
        p.setGameMode(GameType.CREATIVE);
        level.setBlockAndUpdate(pos, Blocks.BLACK_WOOL.defaultBlockState());
        p.getRandom().setSeed(below(0.0005f));
        p.gameMode.destroyBlock(pos);
        assertEquals(1, held().size());

        // Waking at 5%, not when woken at once.
        fresh();
        p.getRandom().setSeed(below(0.05f));
        // The first argument marks a wake that happens at once; even with a winning seed it drops
        // nothing.
        p.stopSleepInBed(true, true);
        p.getRandom().setSeed(above(0.05f));
        p.stopSleepInBed(false, true);
        assertEquals(0, held().size());
        p.getRandom().setSeed(below(0.05f));
        p.stopSleepInBed(false, true);
        assertEquals(1, held().size());

        // Nothing is left once every article is filed or held.
        for (int n = 1; n <= 6; n++) if (!held().contains(n)) Archive.file(p, n);
        // A winning plain-monster roll then drops nothing.
        assertEquals(List.of(), kill(EntityType.ZOMBIE.create(level), true, below(0.03f)));
    }

    private static void use(ItemStack stack) {
        // The stack is put in the main hand first, because useItem acts on what the hand holds.
        p.setItemInHand(MAIN_HAND, stack);
        p.gameMode.useItem(p, level, stack, MAIN_HAND);
    }

    private static GuiGraphics frame(int x, int y) {
        // Renders one client frame with the mouse at (x, y); (-1, -1) keeps the mouse off every
        // element.
        return mc.renderFrame(0, x, y);
    }

    /** Clicks the last drawn string that reads exactly {@code text}. */
    private static void click(String text) {
        // A frame is drawn with the mouse away, and the last exact match for the text is kept
        // (reduce returns b).
        GuiGraphics.Drawn d = frame(-1, -1).drawn.stream().filter(e -> text.equals(e.text())).reduce((a, b) -> b).orElseThrow();
        // The frame is rendered again with the mouse one pixel inside the text's corner, so the
        // hover state matches the click. Button 0 is the left button.
        frame(d.x1() + 1, d.y1() + 1);
        mc.screen.mouseClicked(d.x1() + 1, d.y1() + 1, 0);
    }

    @Test
    void usingAFragmentFilesAndOpensItAndTheDossierReopensIt() {
        fresh();
        // No screen is open, so any screen seen afterwards was opened by the use.
        mc.setScreen(null);
        use(fragment(null));
        // The fragment had no number, so the one assigned is read back as the first filed entry.
        int n = Archive.collected(p).get(0);
        assertTrue(p.getMainHandItem().isEmpty());
        assertInstanceOf(FragmentScreen.class, mc.screen);
        String title = Component.translatable("ymondf.fragment." + n + ".title").getString();
        // A missing translation returns its key, so the title must not start with the key's
        // prefix.
        assertFalse(title.startsWith("ymondf."));
        List<String> shown = frame(-1, -1).texts();
        // The page shows the number padded to three digits: "00" + n, for example "003" for n = 3.
        assertTrue(shown.contains(title) && shown.contains("00" + n), shown.toString());
        // 262 is GLFW's right-arrow key code; after it, the screen's text includes the article
        // body.
        mc.screen.keyPressed(262, 0, 0);
        String body = String.join(" ", frame(-1, -1).texts());
        assertTrue(body.contains(Component.translatable("ymondf.fragment." + n + ".body").getString()), body);

        // Refusals: a number the library lacks does nothing; without a dossier the stack is kept.
        Screen before = mc.screen;
        // Number 99 is not in the library: the screen, the stack of one and the archive all stay
        // as they were.
        use(fragment(99));
        assertSame(before, mc.screen);
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(List.of(n), Archive.collected(p));
        // Slot 8 is emptied, so there is no dossier to file into.
        p.getInventory().setItem(8, ItemStack.EMPTY);
        use(fragment(null));
        assertEquals(1, p.getMainHandItem().getCount());
        // fresh() takes away the fragment that was kept, and n is filed again so the dossier has
        // exactly n.
        fresh();
        Archive.file(p, n);

        // The dossier's table asks the server, which answers only for a filed number.
        p.getInventory().selected = 8;
        use(p.getMainHandItem());
        Screen dossierScreen = mc.screen;
        assertInstanceOf(DossierScreen.class, dossierScreen);
        // n % 6 + 1 is another number in 1 to 6 (6 maps to 1, 1 maps to 2) that is not filed, so
        // the server answers nothing and the screen stays.
        PacketDistributor.sendToServer(new FragmentRequestPayload(n % 6 + 1));
        assertSame(dossierScreen, mc.screen);
        // Clicking n's row on the dossier opens n's fragment screen, titled with the padded
        // number.
        click("00" + n);
        assertInstanceOf(FragmentScreen.class, mc.screen);
        assertEquals("00" + n, mc.screen.getTitle().getString());
        // Clicking the label on the fragment screen returns to the very same dossier screen
        // instance.
        click("00" + n);
        assertSame(dossierScreen, mc.screen);
    }
}
