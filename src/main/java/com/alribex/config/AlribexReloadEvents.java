/*
 * Adds a new datapack listener each time the server collects reload listeners, so progression
 * files are reread on every data reload.
 */
package com.alribex.config;

import com.alribex.AlribexConstants;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Registers the datapack reload listener on {@link AddReloadListenerEvent}.
 */
@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexReloadEvents {

    private AlribexReloadEvents() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new AlribexDatapackListener());
    }
}
