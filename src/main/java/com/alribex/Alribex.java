/*
 * Sets up the mod when the loader constructs it. Registries attach to the mod event bus, the
 * config manager loads, network payloads register through a mod-bus listener, and the key binding
 * and island screen are wired only on the client.
 */
package com.alribex;

import com.alribex.client.AlribexClientBootstrap;
import com.alribex.config.AlribexConfigManager;
import com.alribex.network.AlribexNetwork;
import com.alribex.registry.AlribexRegistries;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point for advancement-driven world expansion.
 */
@Mod(AlribexConstants.MOD_ID)
public final class Alribex {

    public static final Logger LOGGER = LogUtils.getLogger();

    public Alribex(final IEventBus modEventBus, final ModContainer modContainer) {
        AlribexRegistries.register(modEventBus);

        AlribexConfigManager.load();

        modEventBus.addListener(AlribexNetwork::register);

        // The check keeps client-only classes such as the key mapping and screen from loading on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            AlribexClientBootstrap.init(modEventBus);
        }

        LOGGER.info("Alribex initialised - players will start on a small island and expand the world through advancements.");
    }
}
