// Stand-in for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(SimpleCommandExceptionType type, Message message) {
        // Keeps no stack trace and no input position, unlike Brigadier.
        super(message.getString(), null, false, false);
        this.message = message;
    }

    public Message getRawMessage() { return message; }
}
