// Stand-in for NeoForge's Resource: an immutable kind of thing (item or fluid with its components) that handlers move, without an amount.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
