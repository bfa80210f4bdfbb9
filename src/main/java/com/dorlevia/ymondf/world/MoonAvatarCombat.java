/*
 * Server-side attack logic for a boss fought in a fixed arena centred on block column 0,0 at y
 * 101. castSkill picks one skill from the boss's phase and a rotating index. Skills send effect
 * packets to every player in the level, damage or push players near chosen points, and use
 * schedule to queue later hits as server TickTasks. Ultimates follow a fixed order: startUltimate
 * resets the shared static block lists and wall radius, tickUltimate runs once per elapsed tick,
 * and finishUltimate puts back removed blocks and clears the wall. The static lists are shared by
 * every caller, so one ultimate's block records stay valid only until the next startUltimate
 * clears them.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.ymondf.net.SkillFxPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.LoggerFactory;

/**
 * All state lives in static fields, and the private constructor at the end blocks instances.
 */
public final class MoonAvatarCombat {
   public static final float[] ULT_THRESHOLD = new float[]{0.80f, 0.55f, 0.30f, 0.05f};
   public static final int ULT_TIMEOUT = 600;
   /**
    * Cutscene ids by phase; ultimateId clamps the phase first, so only indices 0 to 3 are ever
    * read.
    */
   private static final ResourceLocation[] ULTIMATE_IDS = new ResourceLocation[]{
      ResourceLocation.fromNamespaceAndPath("ymondf", "ultimate_1"),
      ResourceLocation.fromNamespaceAndPath("ymondf", "ultimate_2"),
      ResourceLocation.fromNamespaceAndPath("ymondf", "ultimate_3"),
      ResourceLocation.fromNamespaceAndPath("ymondf", "ultimate_4"),
   };
   /**
    * Ultimate lengths in ticks, indexed like ULTIMATE_IDS through ultimateDuration; phase 3 gets
    * 260.
    */
   private static final int[] ULT_DURATION = new int[]{200, 200, 240, 260};
   /**
    * Per-phase color ints placed in effect packets; castSkill and finishUltimate map phases 0 to 2
    * onto them and send any other phase to PHASE_3_COLOR.
    */
   private static final int PHASE_0_COLOR = 0x6A5CFF;
   private static final int PHASE_1_COLOR = 0x9A7BFF;
   private static final int PHASE_2_COLOR = 0xFFF3C4;
   private static final int PHASE_3_COLOR = 0xFF3B5C;
   /**
    * Effect type codes written into each SkillFxPayload; fx sends them as given.
    */
   public static final int FX_ORB = 0;
   public static final int FX_RING = 1;
   public static final int FX_SLASH = 2;
   public static final int FX_BEAM = 3;
   public static final int FX_WALL = 4;
   public static final int FX_METEOR = 5;
   public static final int FX_RUNE = 6;
   public static final int FX_VOID = 7;
   public static final int FX_SHOCK = 8;
   /**
    * Parallel lists: TEMP_STATES.get(i) is the block that stood at TEMP_BLOCKS.get(i) before
    * collapseEdges removed it, so the two must grow and clear together for restoreBlocks to pair
    * them.
    */
   private static final List<BlockPos> TEMP_BLOCKS = new ArrayList<>();
   private static final List<BlockState> TEMP_STATES = new ArrayList<>();
   /**
    * Cells buildWall filled with black wool; clearWall turns each back to air only if it still
    * holds black wool.
    */
   private static final List<BlockPos> WALL_BLOCKS = new ArrayList<>();
   /**
    * Radius of the phase 0 ultimate wall; startUltimate resets it to 16 and tickUltimate lowers it
    * by 2 per step, never below 5.
    */
   private static int wallRadius = 16;

   /**
    * Draws a rune at the boss's feet, then returns the chosen skill's int unchanged. index % 6
    * gives slot 0 to 5; phase 0 uses all six, while phases 1 to 3 take slot % 5, so slot 5 repeats
    * slot 0 (index 11 in phase 1 gives crescentSlash). A negative index gives a negative
    * remainder, which falls to each inner default case. Any phase other than 0, 1 or 2 uses the
    * phase 3 skills and color.
    */
   public static int castSkill(MoonAvatarEntity boss, ServerLevel level, int phase, int index, LivingEntity target) {
      int color;
      switch(phase) {
         case 0:
            color = PHASE_0_COLOR;
            break;
         case 1:
            color = PHASE_1_COLOR;
            break;
         case 2:
            color = PHASE_2_COLOR;
            break;
         case 3:
         default:
            color = PHASE_3_COLOR;
      }

      fx(level, FX_RUNE, boss.position().add(0.0D, 0.2D, 0.0D), boss.position(), color, 2.4F, 20, 0.0F);
      int slot = index % 6;
      switch(phase) {
         case 0:
            switch(slot) {
               case 0:
                  return shadowDash(boss, level, target);
               case 1:
                  return clones(boss, level);
               case 2:
                  return shadowWave(boss, level);
               case 3:
                  return blindMist(boss, level);
               case 4:
                  return chains(boss, level);
               default:
                  return spikeRing(boss, level);
            }
         case 1:
            switch(slot % 5) {
               case 0:
                  return crescentSlash(boss, level, target);
               case 1:
                  return boomerang(boss, level, target);
               case 2:
                  return groundRift(boss, level, target);
               case 3:
                  return homingBlades(boss, level);
               default:
                  return edgeBlades(boss, level);
            }
         case 2:
            switch(slot % 5) {
               case 0:
                  return moonTorrent(boss, level, target);
               case 1:
                  return lightPillars(boss, level, target);
               case 2:
                  return nova(boss, level);
               case 3:
                  return lightCage(boss, level);
               default:
                  return orbs(boss, level);
            }
         default:
            switch(slot % 5) {
               case 0:
                  return meteor(boss, level);
               case 1:
                  return voidCollapse(boss, level, target);
               case 2:
                  return bloodVortex(boss, level);
               case 3:
                  return despair(boss, level);
               default:
                  return frenzy(boss, level, target);
            }
      }
   }

   /**
    * Sends a beam from the old spot before teleporting, so it spans the dash. The landing point is
    * 2 blocks opposite the target's look vector, and players in a 3.5 box around it take 12.
    */
   private static int shadowDash(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      Vec3 from = boss.position();
      Vec3 behind = target.position().subtract(target.getLookAngle().scale(2.0D));
      fx(level, FX_BEAM, from.add(0.0D, 1.0D, 0.0D), behind.add(0.0D, 1.0D, 0.0D), PHASE_0_COLOR, 0.55F, 18, 0.0F);
      // Y comes from the target, not from behind, because the look vector's pitch would otherwise
      // lift or sink the boss.
      boss.teleportTo(behind.x, target.getY(), behind.z);
      boss.setCast(20);
      fx(level, FX_SLASH, boss.position().add(0.0D, 1.4D, 0.0D), boss.position(), PHASE_0_COLOR, 3.2F, 16, boss.getYRot());
      fx(level, FX_SHOCK, boss.position(), boss.position(), PHASE_0_COLOR, 4.0F, 18, 0.0F);
      damageNear(level, boss, boss.position(), 3.5D, 12.0F);
      return 70;
   }

   private static int clones(MoonAvatarEntity boss, ServerLevel level) {
      boss.summonClones(level);
      return 90;
   }

   /**
    * Three rings grow from the spot where the cast began, at ticks 0, 8 and 16 with radii 3, 6 and
    * 9, each dealing 8. at is captured once, so later rings stay put if the boss moves.
    */
   private static int shadowWave(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(24);
      Vec3 at = boss.position();

      for(int i = 0; i < 3; ++i) {
         int delay = i * 8;
         double radius = 3.0D + i * 3.0D;
         // Delay 0 runs inline, so the first ring hits before this method returns.
         schedule(level, delay, () -> {
            fx(level, FX_SHOCK, at, at, PHASE_0_COLOR, (float)radius, 20, 0.0F);
            damageNear(level, boss, at, radius, 8.0F);
         });
      }

      return 65;
   }

   /**
    * Blinds players in the 18 box for 100 ticks and places three dark orbs 4 blocks out at 0, 2.1
    * and 4.2 radians, about a third of a turn apart.
    */
   private static int blindMist(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(16);

      for(Player player : playersNear(level, boss.position(), 18.0D)) {
         player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0, false, true));
      }

      for(int i = 0; i < 3; ++i) {
         Vec3 at = boss.position().add(Math.cos(i * 2.1D) * 4.0D, 1.0D, Math.sin(i * 2.1D) * 4.0D);
         fx(level, FX_ORB, at, at, 0x2A2040, 3.5F, 40, 0.0F);
      }

      return 80;
   }

   /**
    * Each player in the 18 box is thrown toward the boss at horizontal speed 1.35 and upward 0.35,
    * then slowed for 60 ticks at amplifier 2.
    */
   private static int chains(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(14);

      for(Player player : playersNear(level, boss.position(), 18.0D)) {
         // A player standing exactly on the boss gets a zero pull, since Vec3.normalize returns
         // zero for near-zero length, and keeps only the 0.35 lift.
         Vec3 pull = boss.position().subtract(player.position()).normalize().scale(1.35D);
         player.setDeltaMovement(pull.x, 0.35D, pull.z);
         // hurtMarked makes the server send the new velocity to the client; without it the client
         // keeps its own motion.
         player.hurtMarked = true;
         player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
         fx(level, FX_BEAM, player.position().add(0.0D, 1.0D, 0.0D), boss.position().add(0.0D, 1.5D, 0.0D), PHASE_0_COLOR, 0.35F, 16, 0.0F);
      }

      return 75;
   }

   /**
    * Eight directions 45 degrees apart: a slash shows 3 blocks out at once, and 6 ticks later each
    * tip 7 blocks out deals 10 within 1.8. Tips are fixed at cast time.
    */
   private static int spikeRing(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(18);

      for(int i = 0; i < 8; ++i) {
         double angle = Math.PI * 2 * i / 8.0D;
         Vec3 dir = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
         Vec3 at = boss.position().add(dir.scale(3.0D)).add(0.0D, 1.0D, 0.0D);
         fx(level, FX_SLASH, at, at, PHASE_0_COLOR, 2.4F, 16, (float)Math.toDegrees(angle));
         Vec3 tip = boss.position().add(dir.scale(7.0D));
         schedule(level, 6, () -> {
            fx(level, FX_ORB, tip, tip, PHASE_0_COLOR, 1.6F, 14, 0.0F);
            damageNear(level, boss, tip, 1.8D, 10.0F);
         });
      }

      return 70;
   }

   /**
    * Hits a cylinder along the aim. For each player, along is the projection of the
    * boss-chest-to-player vector on dir, and a hit needs 0 < along <= 12 and a sideways offset of
    * at most 3. Example: a player 8 ahead and 2 to the side gives along 8 and offset 2, so 14
    * damage.
    */
   private static int crescentSlash(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(18);
      Vec3 from = boss.position().add(0.0D, 1.2D, 0.0D);
      Vec3 dir = target.position().add(0.0D, 1.0D, 0.0D).subtract(from).normalize();
      // If the target is straight above or below, dir is vertical, the cross product is zero, and
      // all five slashes share one spot.
      Vec3 side = dir.cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize();

      for(int i = -2; i <= 2; ++i) {
         Vec3 at = boss.position().add(dir.scale(4.0D)).add(side.scale(i * 2.0D)).add(0.0D, 1.2D, 0.0D);
         // atan2(-x, z) turns dir into a yaw in degrees; i * 8 fans the five slashes from -16 to
         // +16 degrees.
         fx(level, FX_SLASH, at, at, PHASE_1_COLOR, 2.6F, 16, (float)Math.toDegrees(Math.atan2(-dir.x, dir.z)) + i * 8.0F);
      }

      for(Player player : playersNear(level, boss.position(), 14.0D)) {
         Vec3 to = player.position().add(0.0D, 1.0D, 0.0D).subtract(from);
         double along = to.dot(dir);
         if (along > 0.0D && along <= 12.0D && to.subtract(dir.scale(along)).length() <= 3.0D) {
            player.hurt(level.damageSources().indirectMagic(boss, boss), 14.0F);
         }
      }

      return 55;
   }

   /**
    * Marks a 10-block line of orbs toward the target, then damage sweeps back toward the boss. At
    * ticks 0, 4, 8, 12 and 16 it hits 2.2 around points 10, 8, 6, 4 and 2 blocks out for 11 each.
    * At tick 12, ten beams redraw the line.
    */
   private static int boomerang(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(20);
      Vec3 from = boss.position().add(0.0D, 1.2D, 0.0D);
      Vec3 dir = target.position().add(0.0D, 1.0D, 0.0D).subtract(from).normalize();

      for(int i = 1; i <= 10; ++i) {
         Vec3 at = from.add(dir.scale(i));
         fx(level, FX_ORB, at, at, PHASE_1_COLOR, 0.9F, 14, 0.0F);
      }

      for(int i = 0; i < 5; ++i) {
         int delay = i * 4;
         Vec3 at = from.add(dir.scale(10 - i * 2));
         schedule(level, delay, () -> damageNear(level, boss, at, 2.2D, 11.0F));
      }

      schedule(level, 12, () -> {
         for(int i = 1; i <= 10; ++i) {
            fx(level, FX_BEAM, from, from.add(dir.scale(i)), PHASE_1_COLOR, 0.35F, 12, 0.0F);
         }
      });
      return 60;
   }

   /**
    * dir is flattened to horizontal before normalizing, so the rift follows the ground. Points 3,
    * 6, 9 and 12 blocks out erupt at ticks 5, 10, 15 and 20. A target straight above or below
    * gives a zero dir, and all four hits land on from.
    */
   private static int groundRift(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(22);
      Vec3 from = boss.position();
      Vec3 dir = target.position().subtract(from).multiply(1.0D, 0.0D, 1.0D).normalize();

      for(int i = 1; i <= 4; ++i) {
         int delay = i * 5;
         Vec3 at = from.add(dir.scale(i * 3.0D));
         schedule(level, delay, () -> {
            fx(level, FX_SLASH, at.add(0.0D, 0.4D, 0.0D), at, PHASE_1_COLOR, 3.2F, 18, 0.0F);
            fx(level, FX_SHOCK, at, at, PHASE_1_COLOR, 2.6F, 16, 0.0F);
            damageNear(level, boss, at, 2.4D, 12.0F);
         });
      }

      return 80;
   }

   /**
    * Four strikes at ticks 8, 17, 26 and 35. Each re-picks the nearest player to the boss's
    * current position within 24, and a strike with nobody in range does nothing.
    */
   private static int homingBlades(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(20);

      for(int i = 0; i < 4; ++i) {
         int delay = 8 + i * 9;
         schedule(level, delay, () -> {
            Player target = nearestPlayer(level, boss.position(), 24.0D);
            if (target != null) {
               Vec3 at = target.position().add(0.0D, 1.0D, 0.0D);
               fx(level, FX_METEOR, at, at.add(0.0D, 6.0D, 0.0D), PHASE_1_COLOR, 1.4F, 14, 0.0F);
               damageNear(level, boss, at, 2.0D, 10.0F);
            }
         });
      }

      return 90;
   }

   /**
    * Rings around the arena center close in: radii 20, 16.5, 13, 9.5 and 6 at ticks 0, 8, 16, 24
    * and 32. A player takes 10 when their horizontal distance from the center is within 2 of the
    * ring. At 15.5 the 16.5 ring hits (off by 1) but the 13 ring misses (off by 2.5). Height only
    * matters through the search box.
    */
   private static int edgeBlades(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(24);
      Vec3 center = new Vec3(0.5D, 101.0D, 0.5D);

      for(int i = 0; i < 5; ++i) {
         int delay = i * 8;
         double radius = 20.0D - i * 3.5D;
         schedule(level, delay, () -> {
            fx(level, FX_RING, center, center, PHASE_1_COLOR, (float)radius, 18, 0.0F);

            for(Player player : playersNear(level, center, radius + 3.0D)) {
               double distance = Math.sqrt(Math.pow(player.getX() - center.x, 2.0D) + Math.pow(player.getZ() - center.z, 2.0D));
               if (Math.abs(distance - radius) <= 2.0D) {
                  player.hurt(level.damageSources().indirectMagic(boss, boss), 10.0F);
               }
            }
         });
      }

      return 95;
   }

   /**
    * Three beams 120 degrees apart step 14 degrees every 4 ticks for 15 steps, so they turn 196
    * degrees by tick 56. Each step rereads the boss position, so the beams follow it. Players
    * within 1.6 of a beam's ray take 6 per beam per step.
    */
   private static int moonTorrent(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(60);

      for(int i = 0; i < 15; ++i) {
         int delay = i * 4;
         float angle = i * 14.0F;
         schedule(level, delay, () -> {
            for(int beam = 0; beam < 3; ++beam) {
               float yaw = angle + beam * 120.0F;
               // (-sin, 0, cos) of the yaw is the usual Minecraft facing vector, so yaw 0 points
               // along +z.
               Vec3 dir = new Vec3(-Math.sin(Math.toRadians(yaw)), 0.0D, Math.cos(Math.toRadians(yaw)));
               Vec3 from = boss.position().add(0.0D, 1.4D, 0.0D);
               Vec3 to = from.add(dir.scale(22.0D));
               fx(level, FX_BEAM, from, to, PHASE_2_COLOR, 0.9F, 12, 0.0F);

               for(Player player : playersNear(level, boss.position(), 22.0D)) {
                  if (distanceToRay(player.position().add(0.0D, 1.0D, 0.0D), from, dir) <= 1.6D) {
                     player.hurt(level.damageSources().indirectMagic(boss, boss), 6.0F);
                  }
               }
            }
         });
      }

      return 110;
   }

   /**
    * Delegates to the boss entity, then draws three runes 4 blocks around the target at 0, 2.4 and
    * 4.8 radians.
    */
   private static int lightPillars(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.lightPillars(level, target);

      for(int i = 0; i < 3; ++i) {
         Vec3 at = target.position().add(Math.cos(i * 2.4D) * 4.0D, 0.2D, Math.sin(i * 2.4D) * 4.0D);
         fx(level, FX_RUNE, at, at, PHASE_2_COLOR, 2.2F, 30, 0.0F);
      }

      return 95;
   }

   /**
    * Same pattern as shadowWave but slower and stronger: radii 3, 6 and 9 at ticks 0, 10 and 20,
    * each dealing 12.
    */
   private static int nova(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(24);
      Vec3 at = boss.position();

      for(int i = 0; i < 3; ++i) {
         int delay = i * 10;
         double radius = 3.0D + i * 3.0D;
         schedule(level, delay, () -> {
            fx(level, FX_SHOCK, at, at, PHASE_2_COLOR, (float)radius, 22, 0.0F);
            fx(level, FX_ORB, at.add(0.0D, 1.0D, 0.0D), at, PHASE_2_COLOR, 3.0F, 16, 0.0F);
            damageNear(level, boss, at, radius, 12.0F);
         });
      }

      return 90;
   }

   /**
    * For each player in the 18 box, fills the air cells of a 3x3x3 shell around their feet with
    * tinted glass. The centre column is skipped, so at most 24 cells are filled. After 80 ticks it
    * writes back the recorded state of each filled cell. The lists are local to each player, so
    * cages restore independently of each other and of TEMP_BLOCKS.
    */
   private static int lightCage(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(20);

      for(Player player : playersNear(level, boss.position(), 18.0D)) {
         BlockPos base = player.blockPosition();
         List<BlockPos> placed = new ArrayList<>();
         List<BlockState> old = new ArrayList<>();

         for(int x = -1; x <= 1; ++x) {
            for(int z = -1; z <= 1; ++z) {
               for(int y = 0; y <= 2; ++y) {
                  if (x != 0 || z != 0) {
                     BlockPos pos = base.offset(x, y, z);
                     if (level.getBlockState(pos).isAir()) {
                        old.add(level.getBlockState(pos));
                        placed.add(pos);
                        // Flag 2 sends the change to clients without triggering neighbour block
                        // updates.
                        level.setBlock(pos, Blocks.TINTED_GLASS.defaultBlockState(), 2);
                     }
                  }
               }
            }
         }

         fx(level, FX_WALL, player.position(), player.position(), PHASE_2_COLOR, 3.0F, 40, 0.0F);
         schedule(level, 80, () -> {
            for(int i = 0; i < placed.size(); ++i) {
               level.setBlock(placed.get(i), old.get(i), 2);
            }
         });
      }

      return 100;
   }

   /**
    * Three orbs start 3 blocks from a point 2 above the boss, at 0, 2.1 and 4.2 radians. Each
    * spirals out over 12 steps 5 ticks apart, where step j sits j * 0.5 from its start at angle
    * start + j * 0.35. Every position is fixed at cast time.
    */
   private static int orbs(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(30);
      Vec3 center = boss.position().add(0.0D, 2.0D, 0.0D);

      for(int i = 0; i < 3; ++i) {
         double start = i * 2.1D;
         Vec3 at = center.add(Math.cos(start) * 3.0D, 0.0D, Math.sin(start) * 3.0D);

         for(int j = 0; j < 12; ++j) {
            int delay = j * 5;
            Vec3 here = at.add(Math.cos(start + j * 0.35D) * j * 0.5D, 0.0D, Math.sin(start + j * 0.35D) * j * 0.5D);
            schedule(level, delay, () -> fx(level, FX_ORB, here, here, PHASE_2_COLOR, 1.3F, 10, 0.0F));
         }

         // At tick 60 each orb bursts for 13 within 3, on the nearest player within 20 of its
         // start point, or on the start point when none is found.
         schedule(level, 60, () -> {
            Player target = nearestPlayer(level, at, 20.0D);
            Vec3 boom = target == null ? at : target.position();
            fx(level, FX_SHOCK, boom, boom, PHASE_2_COLOR, 3.0F, 20, 0.0F);
            damageNear(level, boss, boom, 3.0D, 13.0F);
         });
      }

      return 100;
   }

   /**
    * Eight meteors at ticks 0, 7, ... 49. Each picks its random spot when it fires, on the y 101
    * plane 4 to 22 blocks from x 0, z 0, then lands 18 ticks later for 14 within 2.6.
    */
   private static int meteor(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(30);

      for(int i = 0; i < 8; ++i) {
         int delay = i * 7;
         schedule(level, delay, () -> {
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            double radius = 4.0D + level.random.nextDouble() * 18.0D;
            Vec3 at = new Vec3(Math.cos(angle) * radius, 101.0D, Math.sin(angle) * radius);
            fx(level, FX_METEOR, at, at.add(0.0D, 12.0D, 0.0D), PHASE_3_COLOR, 1.8F, 24, 0.0F);
            schedule(level, 18, () -> {
               fx(level, FX_SHOCK, at, at, PHASE_3_COLOR, 3.0F, 18, 0.0F);
               damageNear(level, boss, at, 2.6D, 14.0F);
            });
         });
      }

      return 80;
   }

   /**
    * Opens a hole in the layer under the target. It removes non-air blocks where x*x + z*z <= 12,
    * a 37-cell disc, and leaves unbreakable ones. After 8 ticks, players in a 5 box around the
    * spot take 8. After 80 ticks the saved states return.
    */
   private static int voidCollapse(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(26);
      Vec3 at = target.position();
      fx(level, FX_VOID, at.add(0.0D, 0.4D, 0.0D), at, PHASE_3_COLOR, 4.0F, 40, 0.0F);
      List<BlockPos> removed = new ArrayList<>();
      List<BlockState> old = new ArrayList<>();
      // Math.floor before the cast keeps negative coordinates right: -0.3 floors to -1, where a
      // plain cast would give 0.
      int y = (int)Math.floor(at.y) - 1;

      for(int x = -3; x <= 3; ++x) {
         for(int z = -3; z <= 3; ++z) {
            if (x * x + z * z <= 12) {
               BlockPos pos = new BlockPos((int)Math.floor(at.x) + x, y, (int)Math.floor(at.z) + z);
               BlockState state = level.getBlockState(pos);
               // unbreakable blocks (negative hardness) are left in place
               if (!state.isAir() && !(state.getDestroySpeed(level, pos) < 0.0F)) {
                  removed.add(pos);
                  old.add(state);
                  level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
               }
            }
         }
      }

      schedule(level, 8, () -> {
         fx(level, FX_VOID, at, at, PHASE_3_COLOR, 6.0F, 26, 0.0F);

         for(Player player : playersNear(level, at, 5.0D)) {
            player.hurt(level.damageSources().indirectMagic(boss, boss), 8.0F);
         }
      });
      schedule(level, 80, () -> {
         for(int i = 0; i < removed.size(); ++i) {
            level.setBlock(removed.get(i), old.get(i), 2);
         }
      });
      return 100;
   }

   /**
    * Twelve pulses 5 ticks apart. Each adds 0.35 of horizontal velocity toward the arena center
    * for every player in the 24 box. Pulses 0, 3, 6 and 9 also deal 4 within 8.
    */
   private static int bloodVortex(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(60);
      Vec3 center = new Vec3(0.5D, 101.0D, 0.5D);

      for(int i = 0; i < 12; ++i) {
         int index = i;
         int delay = i * 5;
         schedule(level, delay, () -> {
            fx(level, FX_RUNE, center, center, PHASE_3_COLOR, 5.0F, 16, 0.0F);

            for(Player player : playersNear(level, center, 24.0D)) {
               Vec3 pull = center.subtract(player.position()).multiply(1.0D, 0.0D, 1.0D);
               // Skips players within 0.01 of the center horizontally, where normalize would have
               // nothing to point along.
               if (!(pull.lengthSqr() <= 1.0E-4D)) {
                  Vec3 push = pull.normalize().scale(0.35D);
                  player.setDeltaMovement(player.getDeltaMovement().add(push.x, 0.0D, push.z));
                  player.hurtMarked = true;
               }
            }

            if (index % 3 == 0) {
               damageNear(level, boss, center, 8.0D, 4.0F);
            }
         });
      }

      return 90;
   }

   /**
    * Weakness and slowness, both amplifier 1, for 140 ticks on players in the 20 box, each marked
    * by a dark orb.
    */
   private static int despair(MoonAvatarEntity boss, ServerLevel level) {
      boss.setCast(20);

      for(Player player : playersNear(level, boss.position(), 20.0D)) {
         player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 140, 1));
         player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 140, 1));
         fx(level, FX_ORB, player.position().add(0.0D, 1.0D, 0.0D), player.position(), 0x7A1020, 2.4F, 30, 0.0F);
      }

      return 90;
   }

   /**
    * Six hits 6 ticks apart. Each finds the nearest player within 12 of the boss, teleports the
    * boss 1.2 blocks behind their look direction at their Y, and deals 8 as a mob attack. The next
    * search starts from the new position, so it tends to stay on the same player.
    */
   private static int frenzy(MoonAvatarEntity boss, ServerLevel level, LivingEntity target) {
      boss.setCast(44);

      for(int hit = 0; hit < 6; ++hit) {
         int delay = hit * 6;
         schedule(level, delay, () -> {
            Player player = nearestPlayer(level, boss.position(), 12.0D);
            if (player != null) {
               Vec3 behind = player.position().subtract(player.getLookAngle().scale(1.2D));
               boss.teleportTo(behind.x, player.getY(), behind.z);
               fx(level, FX_SLASH, player.position().add(0.0D, 1.2D, 0.0D), player.position(), PHASE_3_COLOR, 2.4F, 12, boss.getYRot());
               player.hurt(level.damageSources().mobAttack(boss), 8.0F);
            }
         });
      }

      return 80;
   }

   /**
    * Clamping maps out-of-range phases to the ends: -1 gives ultimate_1 and 7 gives ultimate_4.
    */
   public static ResourceLocation ultimateId(int phase) {
      return ULTIMATE_IDS[Mth.clamp(phase, 0, 3)];
   }

   public static int ultimateDuration(int phase) {
      return ULT_DURATION[Mth.clamp(phase, 0, 3)];
   }

   /**
    * Clears the shared block lists and resets wallRadius to 16, so each ultimate starts with no
    * recorded blocks. Plays the phase's cutscene for every player in the level. Any Throwable is
    * logged per player and the loop goes on. Phases 2 and 3 lift the boss above the center, to y
    * 108 and 112, before the aura.
    */
   public static void startUltimate(MoonAvatarEntity boss, ServerLevel level, int phase) {
      TEMP_BLOCKS.clear();
      TEMP_STATES.clear();
      WALL_BLOCKS.clear();
      wallRadius = 16;

      for(ServerPlayer player : level.players()) {
         try {
            Cutscenes.play(player, ultimateId(phase));
         } catch (Throwable throwable) {
            LoggerFactory.getLogger("ymondf")
               .error("[ymondf] ultimate cutscene {} failed", ultimateId(phase), throwable);
         }
      }

      switch(phase) {
         case 0:
            aura(level, boss.position(), PHASE_0_COLOR, 6.0F, 60);
            break;
         case 1:
            aura(level, boss.position(), PHASE_1_COLOR, 6.0F, 60);
            break;
         case 2:
            boss.teleportTo(0.5D, 108.0D, 0.5D);
            aura(level, boss.position(), PHASE_2_COLOR, 8.0F, 80);
            break;
         case 3:
         default:
            boss.teleportTo(0.5D, 112.0D, 0.5D);
            aura(level, boss.position(), PHASE_3_COLOR, 8.0F, 80);
      }
   }

   /**
    * elapsed counts ticks since start and total is the ultimate's length. The one-shot events test
    * exact elapsed values, so they fire only if this is called on those ticks.
    */
   public static void tickUltimate(MoonAvatarEntity boss, ServerLevel level, int phase, int elapsed, int total) {
      switch(phase) {
         case 0:
            fx(level, FX_VOID, arenaCenter(level), arenaCenter(level), PHASE_0_COLOR, 10.0F, 20, 0.0F);
            // The wall goes up at radius 16 on tick 50.
            if (elapsed == 50) {
               buildWall(level, wallRadius);
            }

            // With total 200 it shrinks at ticks 60, 75, 90, 105, 120, 135, 150 and 165, through
            // 14, 12, 10, 8 and 6, then stays at 5.
            if (elapsed > 50 && elapsed % 15 == 0 && elapsed < total - 30) {
               wallRadius = Math.max(5, wallRadius - 2);
               buildWall(level, wallRadius);
               fx(level, FX_RING, arenaCenter(level), arenaCenter(level), PHASE_0_COLOR, wallRadius + 0.5F, 16, 0.0F);
            }

            if (elapsed > 50) {
               for(Player player : playersNear(level, arenaCenter(level), 40.0D)) {
                  double distance = Math.sqrt(Math.pow(player.getX() - 0.5D, 2.0D) + Math.pow(player.getZ() - 0.5D, 2.0D));
                  // A player outside the ring takes 6 every 10 ticks, and is nudged 0.12 toward
                  // the center each tick, only when the wall cell in their direction holds wool.
                  // Distance is measured from 0.5, 0.5.
                  if (distance > wallRadius + 0.6D && ringBlocked(level, player, wallRadius)) {
                     if (elapsed % 10 == 0) {
                        player.hurt(level.damageSources().indirectMagic(boss, boss), 6.0F);
                     }

                     Vec3 toward = arenaCenter(level).subtract(player.position()).multiply(1.0D, 0.0D, 1.0D).normalize().scale(0.12D);
                     player.setDeltaMovement(player.getDeltaMovement().add(toward.x, 0.0D, toward.z));
                     player.hurtMarked = true;
                  }
               }
            }
            break;
         case 1:
            // From tick 25, every 5 ticks a random spot up to 20 from x 0, z 0 gets a falling
            // marker, then 10 damage within 2.2 after 16 ticks.
            if (elapsed % 5 == 0 && elapsed > 20) {
               double angle = level.random.nextDouble() * Math.PI * 2.0D;
               double radius = level.random.nextDouble() * 20.0D;
               Vec3 at = new Vec3(Math.cos(angle) * radius, 101.0D, Math.sin(angle) * radius);
               fx(level, FX_METEOR, at, at.add(0.0D, 20.0D, 0.0D), PHASE_1_COLOR, 1.6F, 22, 0.0F);
               schedule(level, 16, () -> {
                  fx(level, FX_SLASH, at, at, PHASE_1_COLOR, 2.6F, 14, level.random.nextFloat() * 360.0F);
                  damageNear(level, boss, at, 2.2D, 10.0F);
               });
            }
            break;
         case 2:
            // At tick 20, every player in the level is blinded for 160 ticks at amplifier 2.
            if (elapsed == 20) {
               for(ServerPlayer player : level.players()) {
                  player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 160, 2, false, true));
               }
            }

            if (elapsed % 4 == 0 && elapsed > 20) {
               for(int beam = 0; beam < 3; ++beam) {
                  // From tick 24 every 4 ticks, three beams 120 degrees apart start at yaw 52.8
                  // and advance 8.8 degrees per shot. A hit needs ray distance <= 1.5 and a clear
                  // block line from the boss.
                  float yaw = elapsed * 2.2F + beam * 120.0F;
                  Vec3 dir = new Vec3(-Math.sin(Math.toRadians(yaw)), 0.0D, Math.cos(Math.toRadians(yaw)));
                  Vec3 from = boss.position().add(0.0D, 1.0D, 0.0D);
                  Vec3 to = from.add(dir.scale(30.0D));
                  fx(level, FX_BEAM, from, to, PHASE_2_COLOR, 1.1F, 10, 0.0F);

                  for(Player player : playersNear(level, boss.position(), 30.0D)) {
                     if (distanceToRay(player.position().add(0.0D, 1.0D, 0.0D), from, dir) <= 1.5D
                        && hasLineOfSight(level, from, player.position().add(0.0D, 1.0D, 0.0D))) {
                        player.hurt(level.damageSources().indirectMagic(boss, boss), 8.0F);
                     }
                  }
               }
            }
            break;
         default:
            // At tick 80 the floor ring 10 to 30 from the center drops out. At tick 160, players
            // more than 5 from the center horizontally take 60. At tick 200 the floor returns.
            if (elapsed == 80) {
               collapseEdges(level);
               fx(level, FX_SHOCK, arenaCenter(level), arenaCenter(level), PHASE_3_COLOR, 30.0F, 40, 0.0F);
            }

            if (elapsed == 160) {
               Vec3 center = arenaCenter(level);
               fx(level, FX_SHOCK, center, center, PHASE_3_COLOR, 40.0F, 40, 0.0F);
               fx(level, FX_ORB, center.add(0.0D, 3.0D, 0.0D), center, PHASE_3_COLOR, 12.0F, 30, 0.0F);

               for(Player player : playersNear(level, center, 40.0D)) {
                  double distance = Math.sqrt(Math.pow(player.getX() - 0.5D, 2.0D) + Math.pow(player.getZ() - 0.5D, 2.0D));
                  if (distance > 5.0D) {
                     player.hurt(level.damageSources().indirectMagic(boss, boss), 60.0F);
                  }
               }
            }

            if (elapsed == 200) {
               restoreBlocks(level);
            }
      }
   }

   /**
    * Puts back recorded floor blocks, clears the wall and returns the boss to the arena center.
    * Both clean-up calls do nothing when their lists are already empty.
    */
   public static void finishUltimate(MoonAvatarEntity boss, ServerLevel level, int phase) {
      restoreBlocks(level);
      clearWall(level);
      boss.teleportTo(0.5D, 101.0D, 0.5D);
      Vec3 vec = boss.position();
      int color;
      switch(phase) {
         case 0:
            color = PHASE_0_COLOR;
            break;
         case 1:
            color = PHASE_1_COLOR;
            break;
         case 2:
            color = PHASE_2_COLOR;
            break;
         case 3:
         default:
            color = PHASE_3_COLOR;
      }

      aura(level, vec, color, 4.0F, 20);
   }

   /**
    * Clears the old wall, then visits 96 evenly spaced angles, rounds each to a block column, and
    * fills its air cells at y 101 to 103 with black wool. At small radii several angles round to
    * one column; later visits find wool rather than air and add nothing to WALL_BLOCKS, though fx
    * still fires for each angle.
    */
   private static void buildWall(ServerLevel level, int radius) {
      clearWall(level);
      Vec3 center = arenaCenter(level);
      int y = 101;

      for(double angle = 0.0D; angle < Math.PI * 2; angle += Math.PI * 2 / 96) {
         int x = (int)Math.round(center.x + Math.cos(angle) * radius);
         int z = (int)Math.round(center.z + Math.sin(angle) * radius);

         for(int h = 0; h < 3; ++h) {
            BlockPos pos = new BlockPos(x, y + h, z);
            if (level.getBlockState(pos).isAir()) {
               WALL_BLOCKS.add(pos);
               level.setBlock(pos, Blocks.BLACK_WOOL.defaultBlockState(), 2);
            }
         }

         fx(level, FX_WALL, new Vec3(x + 0.5D, y, z + 0.5D), new Vec3(x + 0.5D, y, z + 0.5D), PHASE_0_COLOR, 2.0F, 14, 0.0F);
      }
   }

   private static void clearWall(ServerLevel level) {
      for(BlockPos pos : WALL_BLOCKS) {
         if (level.getBlockState(pos).is(Blocks.BLACK_WOOL)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
         }
      }

      WALL_BLOCKS.clear();
   }

   /**
    * Finds the wall column on the line from the center to the player, using buildWall's rounding
    * at the player's exact angle, and tests only its bottom cell at y 101.
    */
   private static boolean ringBlocked(ServerLevel level, Player player, int radius) {
      Vec3 center = arenaCenter(level);
      double angle = Math.atan2(player.getZ() - center.z, player.getX() - center.x);
      int x = (int)Math.round(center.x + Math.cos(angle) * radius);
      int z = (int)Math.round(center.z + Math.sin(angle) * radius);
      BlockPos pos = new BlockPos(x, 101, z);
      return level.getBlockState(pos).is(Blocks.BLACK_WOOL);
   }

   /**
    * Removes every non-air block in layer y 100 from 10 to 30 out, recording each in TEMP_BLOCKS
    * and TEMP_STATES. (int)center.x truncates 0.5 to 0, so the ring centres on block 0, 0.
    */
   private static void collapseEdges(ServerLevel level) {
      Vec3 center = arenaCenter(level);

      for(int x = -30; x <= 30; ++x) {
         for(int z = -30; z <= 30; ++z) {
            double distance = Math.sqrt(x * x + z * z);
            if (!(distance < 10.0D) && !(distance > 30.0D)) {
               BlockPos pos = new BlockPos((int)center.x + x, 100, (int)center.z + z);
               BlockState state = level.getBlockState(pos);
               if (!state.isAir()) {
                  TEMP_BLOCKS.add(pos);
                  TEMP_STATES.add(state);
                  level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
               }
            }
         }
      }
   }

   /**
    * Writes each saved state back and empties both lists, so a second call does nothing. Phase 3
    * ticking and finishUltimate both call it.
    */
   private static void restoreBlocks(ServerLevel level) {
      for(int i = 0; i < TEMP_BLOCKS.size(); ++i) {
         level.setBlock(TEMP_BLOCKS.get(i), TEMP_STATES.get(i), 2);
      }

      TEMP_BLOCKS.clear();
      TEMP_STATES.clear();
   }

   /**
    * Fixed point in the middle of block 0, 101, 0.
    */
   private static Vec3 arenaCenter(ServerLevel level) {
      return new Vec3(0.5D, 101.0D, 0.5D);
   }

   private static void aura(ServerLevel level, Vec3 at, int color, float size, int life) {
      fx(level, FX_ORB, at.add(0.0D, 1.0D, 0.0D), at, color, size, life, 0.0F);
      fx(level, FX_RUNE, at, at, color, size * 0.8F, life, 0.0F);
   }

   /**
    * Uses indirect magic with source as both direct and causing entity. The area is playersNear's
    * box, so a player 3 blocks off on both x and z is 4.24 away yet inside a radius-3 box.
    */
   private static void damageNear(ServerLevel level, LivingEntity source, Vec3 at, double radius, float amount) {
      for(Player player : playersNear(level, at, radius)) {
         player.hurt(level.damageSources().indirectMagic(source, source), amount);
      }
   }

   /**
    * The box is an axis-aligned cube with side 2 * radius around at. getEntitiesOfClass tests
    * player bounding boxes against it, so a hitbox that only overlaps the edge counts.
    */
   private static List<Player> playersNear(ServerLevel level, Vec3 at, double radius) {
      return level.getEntitiesOfClass(Player.class, new AABB(at, at).inflate(radius));
   }

   /**
    * bestDistance starts at radius squared, so a player in a box corner beyond radius is never
    * picked. Distance is measured to the player's feet, and a tie keeps the first found.
    */
   private static Player nearestPlayer(ServerLevel level, Vec3 at, double radius) {
      Player best = null;
      double bestDistance = radius * radius;

      for(Player player : playersNear(level, at, radius)) {
         double distance = player.position().distanceToSqr(at);
         if (distance < bestDistance) {
            bestDistance = distance;
            best = player;
         }
      }

      return best;
   }

   /**
    * Perpendicular distance from point to the ray, assuming dir has length 1. Points behind the
    * origin or more than 30 along return MAX_VALUE, so every caller's threshold test fails.
    * Example: point (3, 0, 4) from the origin with dir (0, 0, 1) gives along 4 and distance 3.
    */
   private static double distanceToRay(Vec3 point, Vec3 origin, Vec3 dir) {
      Vec3 diff = point.subtract(origin);
      double along = diff.dot(dir);
      return along < 0.0D || along > 30.0D ? Double.MAX_VALUE : diff.subtract(dir.scale(along)).length();
   }

   /**
    * True when a block-collision ray between the points hits nothing; fluids are ignored, so water
    * does not block the line.
    */
   private static boolean hasLineOfSight(ServerLevel level, Vec3 from, Vec3 to) {
      return level.clip(
            new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty())
         )
         .getType()
         == HitResult.Type.MISS;
   }

   // runs the action now, or after the given number of ticks on the server thread
   private static void schedule(ServerLevel level, int delay, Runnable action) {
      // A delay of 0 or less runs the action before schedule returns, not on a later tick.
      if (delay <= 0) {
         action.run();
      } else {
         // TickTask is queued on the server with the server tick from which it may run, so it
         // runs once the server's tick counter is the delay past the current one.
         level.getServer().tell(new TickTask(level.getServer().getTickCount() + delay, action));
      }
   }

   /**
    * Builds one payload and sends it to every player in this level, at any distance. Callers put
    * an end point in to for beams and meteors, and a yaw in degrees in param for slashes.
    */
   private static void fx(ServerLevel level, int type, Vec3 at, Vec3 to, int color, float size, int life, float param) {
      SkillFxPayload payload = new SkillFxPayload(type, at, to, color, size, life, param);

      for(ServerPlayer player : level.players()) {
         PacketDistributor.sendToPlayer(player, payload);
      }
   }

   private MoonAvatarCombat() {
   }
}
