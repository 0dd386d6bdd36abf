// Stand-in for the command library: a command tree node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private Command<S> command;
    private Predicate<S> requirement;
    private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public LiteralCommandNode<S> getLiteral(String name) { return literals.get(name); }
    public Collection<ArgumentCommandNode<S, ?>> getArguments() { return arguments.values(); }

    /** Adds a child, returning the node now in its place: a literal merges into one of the same name. */
    public CommandNode<S> addChild(CommandNode<S> node) {
        // Brigadier's addChild returns nothing, keeps the existing node's requirement, and merges
        // a same-named argument too; this stub replaces arguments outright and overwrites the kept
        // literal's requirement.
        if (node instanceof ArgumentCommandNode<S, ?> argument) {
            arguments.put(node.name, argument);
            return node;
        }
        CommandNode<S> old = literals.putIfAbsent(node.name, (LiteralCommandNode<S>) node);
        if (old == null) return node;
        if (node.command != null) old.command = node.command;
        old.requirement = node.requirement;
        node.literals.values().forEach(old::addChild);
        node.arguments.values().forEach(old::addChild);
        return old;
    }
}
