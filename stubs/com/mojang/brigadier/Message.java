// Stand-in for the command library: an error message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
