package com.dorlevia.ymondf.fragment;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.component.YmondfComponents;
import com.dorlevia.ymondf.net.FragmentOpenPayload;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.Level;

/**
 * A fragment of the encyclopedia. The number is read from the custom component when the stack has
 * one; otherwise the stack is given one by drawing a fragment the player does not yet have. Using
 * it files the article and opens it; the stack is consumed once the article is in the dossier.
 */
public class FragmentItem extends Item {

    public FragmentItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            // A missing component reads as null, which triggers a fresh assignment.
            Integer number = stack.get(YmondfComponents.FRAGMENT_NUMBER.get());
            if (number == null) {
                // Still null when no fragment is left; the stack then stays unnumbered and
                // unconsumed.
                number = FragmentDrops.assign(sp, stack);
            } else if (!stack.has(DataComponents.CUSTOM_MODEL_DATA)) {
                // Copied to an effectively final local so the lambda can capture it.
                int resolved = number;
                FragmentLibrary.byNumber(resolved).ifPresent(article ->
                        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(article.texture())));
            }
            if (number != null) {
                // A number absent from the loaded library does nothing, so the stack is kept.
                FragmentLibrary.byNumber(number).ifPresent(article -> {
                    Archive.file(sp, article.number());
                    FragmentOpenPayload.send(sp, article, false);
                    // The stack shrinks only if filing actually reached the dossier, so a failed
                    // file keeps the item.
                    if (Archive.data(Archive.dossier(sp)).has(article.number())) {
                        stack.shrink(1);
                    }
                });
            }
        }
        // Success on both sides, so the client plays the use animation without waiting for the
        // server.
        return InteractionResultHolder.success(stack);
    }
}
