// Stand-in for Brigadier's dispatcher: parses a line word by word down the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String line, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : line.trim().split("\\s+")) {
            node = child(node.getChildren(), word, source, arguments);
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        // The first usable child that takes the word wins here, whereas Brigadier tries every
        // usable child and prefers a matching literal.
        for (ArgumentBuilder<S, ?> child : children) {
            // A node whose requirement fails is invisible, as if it were not registered.
            if (child.canUse(source) && child.accept(word, arguments)) {
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
