package com.dorlevia.ymondf.archive;

import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.ymondf.component.YmondfComponents;
import com.dorlevia.ymondf.fragment.FragmentArticle;
import com.dorlevia.ymondf.fragment.FragmentItem;
import com.dorlevia.ymondf.item.YmondfItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

/**
 * Story flags and counters live in StoryProgress and are shared by the whole flow, so renaming any
 * key strands the progress already saved under the old name.
 */
public final class Archive {
    public static final String FLAG_GRANTED = "ymondf:archive_granted";
    public static final String FLAG_CONFIRMED = "ymondf:receiver_confirmed";
    public static final String FLAG_PROLOGUE = "ymondf:prologue_read";
    public static final String FLAG_CHECKPOINT = "ymondf:checkpoint_one_unlocked";

    /**
     * The reception point is kept as three integer counters because progress only stores ints and
     * flags; reception() reassembles them.
     */
    public static final String KEY_X = "ymondf:reception_x";
    public static final String KEY_Y = "ymondf:reception_y";
    public static final String KEY_Z = "ymondf:reception_z";
    public static final String KEY_PROLOGUE_DAY = "ymondf:prologue_day";

    /**
     * Compared with closerThan, which is strict and squared, so a position exactly 8 blocks away
     * is out of range.
     */
    private static final double RECEPTION_RANGE = 8.0;

    /** The reception point recorded when the dossier was granted. */
    public static BlockPos reception(StoryProgress p) {
        // Before grant() has run, all three counters read whatever getCounter gives for an unset
        // key, so callers check FLAG_GRANTED first.
        return new BlockPos(
            p.getCounter(KEY_X),
            p.getCounter(KEY_Y),
            p.getCounter(KEY_Z)
        );
    }

    /**
     * A stack lacking the component, including ItemStack.EMPTY, reads as DossierData.EMPTY, so
     * callers never see null.
     */
    public static DossierData data(ItemStack stack) {
        return stack.getOrDefault(YmondfComponents.DOSSIER.get(), DossierData.EMPTY);
    }

    /** First dossier found anywhere in the inventory, -1 when the player holds none. */
    public static int findDossier(ServerPlayer player) {
        var inv = player.getInventory();
        // Walks every inventory slot, so with several dossiers only the lowest-index one is read
        // or updated.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(YmondfItems.DOSSIER.get())) return i;
        }
        return -1;
    }

    /** The dossier itself, empty when the player holds none. */
    public static ItemStack dossier(ServerPlayer p) {
        int slot = findDossier(p);
        return slot < 0 ? ItemStack.EMPTY : p.getInventory().getItem(slot);
    }

    public static List<Integer> collected(ServerPlayer p) {
        return data(dossier(p)).fragments();
    }

    /**
     * Range is taken from the player's own block position, while confirm() measures from the
     * clicked block.
     */
    public static boolean isAtReception(ServerPlayer p) {
        var sp = StoryProgress.of(p);
        if (!sp.hasFlag(FLAG_GRANTED)) return false;
        return p.blockPosition().closerThan(reception(sp), RECEPTION_RANGE);
    }

    public static boolean canConfirm(ServerPlayer p) {
        return isAtReception(p) && !StoryProgress.of(p).hasFlag(FLAG_CONFIRMED);
    }

    /**
     * Copies the confirmed and checkpoint flags from story progress onto the first
     * dossier held, and returns the resulting data.
     */
    public static DossierData refreshMain(ServerPlayer p) {
        // Story progress is the source of truth; the dossier only mirrors it, so a dossier picked
        // up after the flags were set is brought up to date here.
        var sp = StoryProgress.of(p);
        int slot = findDossier(p);
        if (slot < 0) return DossierData.EMPTY;

        ItemStack stack = p.getInventory().getItem(slot);
        DossierData current = data(stack);
        DossierData next = current;
        if (sp.hasFlag(FLAG_CONFIRMED)) next = next.withConfirmed();
        if (sp.hasFlag(FLAG_CHECKPOINT)) next = next.withCheckpoint();

        // Writes and broadcasts only on a real change, since with* returns the same instance when
        // nothing is new.
        if (!next.equals(current)) {
            stack.set(YmondfComponents.DOSSIER.get(), next);
            p.inventoryMenu.broadcastChanges();
        }
        return next;
    }

    /** Current day of the player's level. */
    public static long currentDay(ServerPlayer p) {
        // One day is 24000 ticks, so day time 50000 gives day 2; day time keeps counting across
        // days.
        return p.serverLevel().getDayTime() / 24000L;
    }

    /** Records the day page index 1 was first seen. */
    public static void markPageSeen(ServerPlayer p, int page) {
        // Only page index 1 starts the prologue wait; other pages are ignored.
        if (page != 1) return;
        var sp = StoryProgress.of(p);
        if (sp.hasFlag(FLAG_PROLOGUE)) return;

        sp.setFlag(FLAG_PROLOGUE);
        // The day is narrowed to int to fit the counter; the first read wins because the flag
        // blocks later writes.
        sp.setCounter(KEY_PROLOGUE_DAY, (int) currentDay(p));
    }

    /**
     * Unlocks the first checkpoint once a later day has begun than the one the
     * prologue was read on.
     */
    public static boolean checkPrologue(ServerPlayer p) {
        var sp = StoryProgress.of(p);
        if (!sp.hasFlag(FLAG_PROLOGUE)) return false;
        if (sp.hasFlag(FLAG_CHECKPOINT)) return false;
        // Needs a strictly later day: read on day 3, the checkpoint opens from day 4 onward.
        if (currentDay(p) <= sp.getCounter(KEY_PROLOGUE_DAY)) return false;

        sp.setFlag(FLAG_CHECKPOINT);
        // Pushes the new flag onto the held dossier at once instead of waiting for the next
        // pages() call.
        refreshMain(p);
        return true;
    }

    /** Files a fragment into the dossier held. False when none is, or it is already filed. */
    public static boolean file(ServerPlayer p, int number) {
        int slot = findDossier(p);
        if (slot < 0) return false;

        ItemStack stack = p.getInventory().getItem(slot);
        DossierData current = data(stack);
        // A duplicate number returns false and leaves the stack untouched.
        if (current.has(number)) return false;

        stack.set(YmondfComponents.DOSSIER.get(), current.with(number));
        p.inventoryMenu.broadcastChanges();
        return true;
    }

    public static boolean holds(ServerPlayer p, int number) {
        var inv = p.getInventory();
        // Slot scan first, then the offhand checked on its own.
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (matches(inv.getItem(i), number)) return true;
        return matches(p.getOffhandItem(), number);
    }

    private static boolean matches(ItemStack stack, int number) {
        return stack.getItem() instanceof FragmentItem
            && Integer.valueOf(number).equals(stack.get(YmondfComponents.FRAGMENT_NUMBER.get()));
    }

    /** A fragment stack carrying its number and the model data of its texture. */
    public static ItemStack fragmentStack(FragmentArticle article) {
        ItemStack stack = new ItemStack(YmondfItems.FRAGMENT.get());
        stack.set(YmondfComponents.FRAGMENT_NUMBER.get(), article.number());
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(article.texture()));
        return stack;
    }

    /**
     * The pages handed to the book: the transfer page always, then the receiver
     * status and checkpoint pages once the dossier records them.
     */
    public static List<Component> pages(ServerPlayer p) {
        var sp = StoryProgress.of(p);
        // Refreshing first makes the page list follow story flags even if the dossier was out of
        // date.
        DossierData data = refreshMain(p);

        List<Component> pages = new ArrayList<>();
        pages.add(ArchivePages.transfer(reception(sp)));
        if (data.confirmed()) pages.add(ArchivePages.receiverStatus(p));
        if (data.checkpoint()) pages.add(ArchivePages.checkpointOne());
        return pages;
    }

    /** Marks reception at the given bed and hands over the dossier, once. */
    public static void grant(ServerPlayer p, BlockPos bed) {
        var sp = StoryProgress.of(p);
        // Granting happens only once; a second bed keeps the first reception point and hands out
        // no second dossier.
        if (sp.hasFlag(FLAG_GRANTED)) return;

        sp.setCounter(KEY_X, bed.getX());
        sp.setCounter(KEY_Y, bed.getY());
        sp.setCounter(KEY_Z, bed.getZ());
        sp.setFlag(FLAG_GRANTED);

        ItemStack stack = new ItemStack(YmondfItems.DOSSIER.get());
        stack.set(YmondfComponents.DOSSIER.get(), DossierData.EMPTY);
        // Drops the dossier at the player's feet when the inventory is full, so it is never lost.
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    /** Confirms reception near the recorded point and marks the dossier confirmed. */
    public static boolean confirm(ServerPlayer p, BlockPos clicked) {
        var sp = StoryProgress.of(p);
        // Confirm needs a granted reception and works only once.
        if (!sp.hasFlag(FLAG_GRANTED) || sp.hasFlag(FLAG_CONFIRMED)) return false;
        if (!clicked.closerThan(reception(sp), RECEPTION_RANGE)) return false;

        // The flag is set even with no dossier held; refreshMain later copies it onto one.
        sp.setFlag(FLAG_CONFIRMED);

        int slot = findDossier(p);
        if (slot >= 0) {
            ItemStack stack = p.getInventory().getItem(slot);
            stack.set(YmondfComponents.DOSSIER.get(), data(stack).withConfirmed());
            p.inventoryMenu.broadcastChanges();
        }

        // A null player plays the chime for everyone nearby, the confirming player included.
        p.level().playSound(null, clicked, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6F, 1.4F);
        return true;
    }

    private Archive() {}
}
