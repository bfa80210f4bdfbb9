// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's right-clicks with an item and on blocks.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Right-click in the air: the item's use(); a different or emptied stack it hands back replaces the held one. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Minecraft also posts PlayerInteractEvent.RightClickItem here; this stub does not.
        if (player.isSpectator() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> holder = stack.getItem().use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result != stack || result.isEmpty()) player.setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
        return holder.getResult();
    }

    /** The player breaks the block: BlockEvent.BreakEvent is posted first, and a cancelled one keeps the block. */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        var state = player.level().getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(
                player.level(), pos, state, player)).isCanceled()) return false;
        return player.level().removeBlock(pos, false);
    }

    /** Right-click on a block: PlayerInteractEvent.RightClickBlock is posted; blocks here have no use of their own. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (player.isSpectator()) return InteractionResult.PASS;
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        // The game would go on to the item's useOn.
        return InteractionResult.PASS;
    }
}
