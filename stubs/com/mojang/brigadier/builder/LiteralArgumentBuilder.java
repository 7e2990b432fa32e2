// Stand-in for Brigadier's literal node and its builder: a word, a requirement, a command and
// child literals.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A repeated word adds a second child here that is never reached; Brigadier merges
        // same-named children.
        children.add(child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child literal for this word that the source may use, or null. */
    public LiteralArgumentBuilder<S> child(String word, S source) {
        for (LiteralArgumentBuilder<S> child : children) {
            if (child.literal.equals(word) && child.requirement.test(source)) {
                return child;
            }
        }
        return null;
    }
}
