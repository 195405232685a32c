/*
 * Shows the advancement list held in AlribexIslandAdvancementsCache as scrollable rows, with a
 * search box and a three-way filter. Opening the screen sends a request payload to the server.
 * Rows are read from the cache on every frame, so cache changes appear on the next frame. The
 * query, filter and scroll offset are shared between widgets and rendering. Changing the query or
 * filter resets scroll to zero, and the list is re-filtered whenever it is drawn or scrolled.
 */
package com.alribex.client;

import com.alribex.AlribexConstants;
import com.alribex.network.AlribexIslandAdvancementsCache;
import com.alribex.network.IslandAdvancementsPayload;
import com.alribex.network.RequestIslandAdvancementsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Searchable and filterable advancement list for every island.
 */
public final class AlribexIslandsScreen extends Screen {
    private static final int PANEL_HALF_WIDTH = 175;
    private static final int SEARCH_TOP = 28;
    private static final int LIST_TOP = 72;
    private static final int FOOTER_HEIGHT = 36;
    private static final int ROW_HEIGHT = 34;
    private static final int ICON_SIZE = 16;
    private static final int COLOR_TITLE = 0xFFFFFF;
    private static final int COLOR_SUBTITLE = 0xA0A0A0;
    private static final int COLOR_DESCRIPTION = 0xB0B0B0;
    /**
     * Row fills carry an alpha byte (0x26 and 0x33), so the panel behind them shows through.
     */
    private static final int COLOR_ROW_LOCKED = 0x26FFFFFF;
    private static final int COLOR_ROW_UNLOCKED = 0x3355FF55;
    private static final int COLOR_TITLE_UNLOCKED = 0x8CF58C;
    private static final int COLOR_STATUS_UNLOCKED = 0x55FF55;
    private static final int COLOR_STATUS_LOCKED = 0x909090;

    /**
     * Pixels the list is shifted up. Both mouseScrolled and renderList clamp it to 0..maxScroll.
     */
    private double scroll;

    /**
     * Query and filter live in fields rather than only in the widgets. init runs again on resize
     * and rebuilds the widgets from these values.
     */
    private String query = "";
    private Filter filter = Filter.ALL;
    private EditBox searchBox;

    public AlribexIslandsScreen() {
        super(Component.translatable(AlribexConstants.Lang.SCREEN_TITLE));
    }

    @Override
    protected void init() {
        // Because init reruns on resize, each resize also sends a fresh request.
        PacketDistributor.sendToServer(RequestIslandAdvancementsPayload.INSTANCE);

        int left = width / 2 - PANEL_HALF_WIDTH;
        int right = width / 2 + PANEL_HALF_WIDTH;
        int filterWidth = 110;

        // The panel is 350 wide. Subtracting the 110-pixel filter button and a 6-pixel gap leaves
        // 234 for the search box.
        searchBox = new EditBox(font, left, SEARCH_TOP, right - left - filterWidth - 6, 20,
                Component.translatable(AlribexConstants.Lang.SCREEN_SEARCH));
        searchBox.setHint(Component.translatable(AlribexConstants.Lang.SCREEN_SEARCH));
        searchBox.setMaxLength(64);
        searchBox.setValue(query);
        // Scroll returns to the top on every query change, since the filtered list may now be
        // shorter.
        searchBox.setResponder(value -> {
            query = value;
            scroll = 0;
        });
        addRenderableWidget(searchBox);
        addRenderableWidget(CycleButton.builder(Filter::label)
                .withValues(Filter.values())
                .withInitialValue(filter)
                .create(right - filterWidth, SEARCH_TOP, filterWidth, 20,
                        Component.translatable(AlribexConstants.Lang.SCREEN_FILTER),
                        (button, value) -> {
                            filter = value;
                            scroll = 0;
                        }));

        int buttonWidth = 200;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - buttonWidth / 2, height - 28, buttonWidth, 20)
                .build());
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // A scrollY of 1 moves 17 pixels, half a row. Positive values scroll up, toward zero.
        scroll = Mth.clamp(scroll - scrollY * (ROW_HEIGHT / 2.0), 0, maxScroll());
        return true;
    }

    private int listBottom() {
        return height - FOOTER_HEIGHT;
    }

    /**
     * Rebuilds the visible list from the cache. Entries that fail the filter are skipped. For a
     * non-blank query, entries whose title, description or id do not contain it, ignoring case,
     * are also skipped. It runs twice per frame, once directly and once through maxScroll.
     */
    private List<IslandAdvancementsPayload.Entry> filteredEntries() {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<IslandAdvancementsPayload.Entry> result = new ArrayList<>();
        for (IslandAdvancementsPayload.Entry entry : AlribexIslandAdvancementsCache.entries()) {
            if ((filter == Filter.UNLOCKED && !entry.completed())
                    || (filter == Filter.LOCKED && entry.completed())
                    || (!needle.isEmpty() && !matches(entry, needle))) {
                continue;
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Title and description are compared as resolved text, so search uses the client's current
     * language.
     */
    private static boolean matches(final IslandAdvancementsPayload.Entry entry, final String needle) {
        return contains(entry.title().getString(), needle)
                || contains(entry.description().getString(), needle)
                || contains(entry.id().toString(), needle);
    }


    private static boolean contains(final String value, final String needle) {
        return value.toLowerCase(Locale.ROOT).contains(needle);
    }

    /**
     * With height 240 the viewport is 240 − 36 − 72 = 132. Ten entries take 340 pixels, so the
     * maximum is 208. It is 0 whenever the content fits.
     */
    private int maxScroll() {
        int viewport = listBottom() - LIST_TOP;
        int content = filteredEntries().size() * ROW_HEIGHT;
        return Math.max(0, content - viewport);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // The background (drawn once a frame by super.render) and widgets come before the list,
        // which shares no area with the widgets.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, 10, COLOR_TITLE);

        List<IslandAdvancementsPayload.Entry> all = AlribexIslandAdvancementsCache.entries();
        // hasReceived separates a reply that has not arrived yet from one that arrived empty.
        if (!AlribexIslandAdvancementsCache.hasReceived()) {
            graphics.drawCenteredString(font, Component.translatable(AlribexConstants.Lang.SCREEN_LOADING),
                    width / 2, LIST_TOP + 12, COLOR_SUBTITLE);
            return;
        }
        if (all.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable(AlribexConstants.Lang.SCREEN_EMPTY),
                    width / 2, LIST_TOP + 12, COLOR_SUBTITLE);
            return;
        }

        // The unlocked/total counts cover the whole cache, not just the filtered rows.
        long unlocked = all.stream().filter(IslandAdvancementsPayload.Entry::completed).count();
        graphics.drawCenteredString(font, Component.translatable(
                        AlribexConstants.Lang.SCREEN_SUBTITLE, unlocked, all.size()),
                width / 2, 52, COLOR_SUBTITLE);

        List<IslandAdvancementsPayload.Entry> visible = filteredEntries();
        if (visible.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable(AlribexConstants.Lang.SCREEN_NO_RESULTS),
                    width / 2, LIST_TOP + 12, COLOR_SUBTITLE);
            return;
        }

        renderList(graphics, visible);
    }

    private void renderList(final GuiGraphics graphics, final List<IslandAdvancementsPayload.Entry> entries) {
        int left = width / 2 - PANEL_HALF_WIDTH, right = width / 2 + PANEL_HALF_WIDTH;
        int top = LIST_TOP, bottom = listBottom();
        // Re-clamped here because the list can shrink through the filter, the query or new cache
        // data without any scroll event.
        scroll = Mth.clamp(scroll, 0, maxScroll());

        // Clipping to the list area cuts off rows that are partly above or below it.
        graphics.enableScissor(left, top, right, bottom);
        int y = top - (int) scroll;
        for (IslandAdvancementsPayload.Entry entry : entries) {
            // Rows entirely outside the viewport are not drawn, but y still advances so the
            // following rows keep their positions.
            if (y + ROW_HEIGHT >= top && y <= bottom) {
                renderRow(graphics, entry, left, right, y);
            }
            y += ROW_HEIGHT;
        }
        graphics.disableScissor();
    }

    private void renderRow(final GuiGraphics graphics, final IslandAdvancementsPayload.Entry entry,
                           final int left, final int right, final int y) {
        boolean completed = entry.completed();
        // The fill is inset 2 pixels top and bottom, leaving a 4-pixel gap between neighbouring
        // rows.
        graphics.fill(left, y + 2, right, y + ROW_HEIGHT - 2,
                completed ? COLOR_ROW_UNLOCKED : COLOR_ROW_LOCKED);

        int iconX = left + 8, iconY = y + 9;
        if (!entry.icon().isEmpty()) {
            graphics.renderItem(entry.icon(), iconX, iconY);
        }

        Component status = Component.translatable(completed
                ? AlribexConstants.Lang.SCREEN_STATUS_UNLOCKED
                : AlribexConstants.Lang.SCREEN_STATUS_LOCKED);
        int statusWidth = font.width(status);
        // The status text is right-aligned 8 pixels from the panel edge and centred vertically in
        // the 34-pixel row.
        graphics.drawString(font, status, right - 8 - statusWidth,
                y + (ROW_HEIGHT - font.lineHeight) / 2, completed ? COLOR_STATUS_UNLOCKED : COLOR_STATUS_LOCKED,
                false);

        int textX = iconX + ICON_SIZE + 8;
        // Text runs from after the icon to 6 pixels before the status. With the 350-wide panel
        // this is 304 minus the status width.
        int textWidth = right - 8 - statusWidth - 6 - textX;
        graphics.drawString(font, entry.title(), textX, y + 6, completed ? COLOR_TITLE_UNLOCKED : COLOR_TITLE, false);

        Component description = entry.description();
        // An empty description is replaced by a placeholder, so every row has a second line.
        if (description.getString().isEmpty()) {
            description = Component.translatable(AlribexConstants.Lang.SCREEN_NO_DESCRIPTION);
        }
        // Only the first wrapped line of the description is drawn. Anything longer is cut off
        // rather than overflowing into the next row.
        if (textWidth > 0) {
            List<FormattedCharSequence> lines = font.split(description, textWidth);
            if (!lines.isEmpty()) {
                graphics.drawString(font, lines.get(0), textX, y + 6 + font.lineHeight + 2,
                        COLOR_DESCRIPTION, false);
            }
        }
    }

    /**
     * Values cycle in declaration order on the filter button. label supplies the text shown for
     * each value.
     */
    private enum Filter {
        ALL, UNLOCKED, LOCKED;

        Component label() {
            return Component.translatable(switch (this) {
                case ALL -> AlribexConstants.Lang.SCREEN_FILTER_ALL;
                case UNLOCKED -> AlribexConstants.Lang.SCREEN_FILTER_UNLOCKED;
                case LOCKED -> AlribexConstants.Lang.SCREEN_FILTER_LOCKED;
            });
        }
    }
}
