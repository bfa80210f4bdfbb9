/*
 * Boots the mod once and checks that each deferred register holds exactly the expected ids,
 * comparing sets so that a missing or extra entry fails. It also creates an avatar to check its
 * health attribute, checks that each network payload is registered in its direction, and looks up
 * the root command and the ritual's cutscene.
 */
package com.dorlevia.ymondf;

import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.ymondf.net.ConfirmPayload;
import com.dorlevia.ymondf.net.DossierOpenPayload;
import com.dorlevia.ymondf.net.FragmentOpenPayload;
import com.dorlevia.ymondf.net.FragmentRequestPayload;
import com.dorlevia.ymondf.net.PageSeenPayload;
import com.dorlevia.ymondf.net.SkillFxPayload;
import com.dorlevia.ymondf.world.ArenaEntities;
import com.dorlevia.ymondf.world.MoonAvatarEntity;
import host.Launcher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Booting the mod fills its registries, payloads, attributes, listeners and commands. */
class ModLoadingTest {

    /**
     * Collects every id the mod's deferred registers hold for one registry as strings, so sets of
     * plain names can be compared.
     */
    private static Set<String> ids(ResourceKey<? extends Registry<?>> registry) {
        return DeferredRegister.entries(registry).stream()
                .map(holder -> holder.getId().toString()).collect(Collectors.toSet());
    }

    @Test
    void bootRegistersEverythingTheModDeclares() {
        Launcher game = Launcher.boot();

        // Nine blocks: three woods, each with log, wood and planks.
        Set<String> blocks = Set.of("chalk_log", "chalk_wood", "chalk_planks", "skyrain_log", "skyrain_wood",
                "skyrain_planks", "roemoor_log", "roemoor_wood", "roemoor_planks").stream()
                .map(n -> "ymondf:" + n).collect(Collectors.toSet());
        assertEquals(blocks, ids(Registries.BLOCK));
        // Items are every block's item plus five standalone items, fourteen in all.
        Set<String> items = new java.util.HashSet<>(blocks);
        items.addAll(List.of("ymondf:dossier", "ymondf:fragment", "ymondf:moon_phase_disc", "ymondf:moon_shard",
                "ymondf:abyssal_greatsword"));
        assertEquals(items, ids(Registries.ITEM));
        assertEquals(Set.of("ymondf:moon", "ymondf:moon_cannon", "ymondf:moon_avatar"), ids(Registries.ENTITY_TYPE));
        // For sounds only the count, four, is checked, not the ids.
        assertEquals(4, ids(Registries.SOUND_EVENT).size());
        assertEquals(Set.of("ymondf:debug"), ids(Registries.CREATIVE_MODE_TAB));

        // Creating the avatar through its entity type relies on its attributes being registered;
        // the expected maximum health is 375.
        MoonAvatarEntity avatar = ArenaEntities.AVATAR.get().create(game.player.level());
        assertEquals(375.0F, avatar.getMaxHealth());

        // Three payloads must be registered as client-bound and three as server-bound; a payload
        // registered in the wrong direction fails here.
        for (var type : List.of(DossierOpenPayload.TYPE, FragmentOpenPayload.TYPE, SkillFxPayload.TYPE)) {
            assertNotNull(PayloadRegistrar.toClient(type));
        }
        for (var type : List.of(FragmentRequestPayload.TYPE, ConfirmPayload.TYPE, PageSeenPayload.TYPE)) {
            assertNotNull(PayloadRegistrar.toServer(type));
        }
        assertNotNull(game.server.getCommands().getDispatcher().getRoot().getChild("ymondf"));
        // The ritual's cutscene must be in the cutscene registry after boot.
        assertTrue(Cutscenes.registered().contains(com.dorlevia.ymondf.world.MoonAvatarRitual.CUTSCENE));
    }
}
