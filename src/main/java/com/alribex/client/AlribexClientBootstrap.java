/*
 * Adds a key binding, K by default, that opens the island list screen. init must run during mod
 * construction so the mod-bus listener can register the mapping. A game-bus listener then checks
 * the key after every client tick.
 */
package com.alribex.client;

import com.alribex.AlribexConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only bootstrap for the island-list key binding and screen.
 */
public final class AlribexClientBootstrap {

    /** Opens the island list; defaults to K. */
    public static final KeyMapping OPEN_SCREEN = new KeyMapping(
            AlribexConstants.Lang.KEY_OPEN_SCREEN,
            GLFW.GLFW_KEY_K,
            AlribexConstants.Lang.KEY_CATEGORY);

    private AlribexClientBootstrap() {
    }

    /**
     * Attaches the client listeners.
     */
    public static void init(final IEventBus modEventBus) {
        modEventBus.addListener(AlribexClientBootstrap::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(AlribexClientBootstrap::onClientTick);
    }

    private static void onRegisterKeyMappings(final RegisterKeyMappingsEvent event) {
        event.register(OPEN_SCREEN);
    }

    private static void onClientTick(final ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Looping on consumeClick drains every press queued in a tick. A screen opens only while a
        // player exists and no other screen is open, so extra presses are dropped.
        while (OPEN_SCREEN.consumeClick()) {
            if (minecraft.player != null && minecraft.screen == null) {
                minecraft.setScreen(new AlribexIslandsScreen());
            }
        }
    }
}
