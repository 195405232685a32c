/*
 * Builds the alribex command tree and registers it with the server's command dispatcher; each
 * subcommand is routed to a static handler that reads or changes island progression through
 * AlribexProgressionManager. Every handler takes the server from the command source, does its
 * work, then reports through a translatable success message. The islands reply goes only to the
 * caller, while unlock, reset and reload pass true, so their feedback also reaches other operators
 * and the server log. Only islands is open to every source; the other three branches need
 * permission level 2.
 */
package com.alribex.commands;

import com.alribex.AlribexConstants;
import com.alribex.config.AlribexConfigManager;
import com.alribex.progression.AlribexProgressionManager;
import com.alribex.progression.AlribexProgressionSync;
import com.alribex.worldgen.AlribexWorldGenInjector;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /alribex} command tree, registered on {@link RegisterCommandsEvent}.
 *
 * <pre>
 * /alribex islands           everyone   — show current expansion
 * /alribex unlock &lt;count&gt;  OP        — grant N more islands
 * /alribex reset             OP        — reset progression
 * /alribex reload            OP        — re-read the config, re-inject worldgen and resync players
 * </pre>
 */
@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexCommands {

    private AlribexCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Brigadier checks requires before offering or running a node, so a source below level 2
        // can neither see nor run those three branches; integer(1) makes the parser reject a count
        // of zero or less before unlock is called.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("alribex")
                .then(Commands.literal("islands")
                        .executes(AlribexCommands::islands))
                .then(Commands.literal("unlock")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(AlribexCommands::unlock)))
                .then(Commands.literal("reset")
                        .requires(source -> source.hasPermission(2))
                        .executes(AlribexCommands::reset))
                .then(Commands.literal("reload")
                        .requires(source -> source.hasPermission(2))
                        .executes(AlribexCommands::reload));

        event.getDispatcher().register(root);
    }

    private static int islands(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int overworld = AlribexProgressionManager.getOverworldIslandCount(server);
        int nether = AlribexProgressionManager.getNetherIslandCount(server);
        int radius = AlribexProgressionManager.getIslandRadius();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                AlribexConstants.Lang.COMMAND_ISLANDS, overworld, nether, radius), false);
        // The command result is the sum of both dimension counts, so 3 Overworld and 2 Nether
        // islands yield 5 for anything reading it, such as a command block.
        return overworld + nether;
    }

    private static int unlock(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int count = IntegerArgumentType.getInteger(ctx, "count");
        // grantIsland is called once per requested island, so unlock 3 makes three calls; the
        // counts for the message are read after the loop and so include every grant.
        for (int i = 0; i < count; i++) {
            AlribexProgressionManager.grantIsland(server, ctx.getSource().getPlayer());
        }
        int overworld = AlribexProgressionManager.getOverworldIslandCount(server);
        int nether = AlribexProgressionManager.getNetherIslandCount(server);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                AlribexConstants.Lang.COMMAND_UNLOCK, count, overworld, nether), true);
        return overworld + nether;
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        AlribexProgressionManager.reset(server);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                AlribexConstants.Lang.COMMAND_RESET,
                AlribexProgressionManager.getOverworldIslandCount(server),
                AlribexProgressionManager.getNetherIslandCount(server)), true);
        // Returns 1 as a plain success value, not an island count.
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        // AlribexConfigManager.reload rereads the file and re-merges the current datapack overlay,
        // so the snapshot returned by get is already replaced when the three calls after it run.
        AlribexConfigManager.reload();
        AlribexProgressionManager.syncRuntimeState(server);
        AlribexWorldGenInjector.inject(server);
        AlribexProgressionSync.sendToAll(server);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                AlribexConstants.Lang.COMMAND_RELOAD,
                AlribexProgressionManager.getOverworldIslandCount(server),
                AlribexProgressionManager.getNetherIslandCount(server)), true);
        return 1;
    }
}
