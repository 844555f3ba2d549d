// Stand-in for Brigadier's CommandContext: the source and the input of a running command.
package com.mojang.brigadier.context;

public record CommandContext<S>(S source, String input) {
    public S getSource() { return source; }

    public String getInput() { return input; }
}
