// Stand-in for DataFixerUpper's Codec: names how an attachment's value is stored; only INT is used.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
    };
}
