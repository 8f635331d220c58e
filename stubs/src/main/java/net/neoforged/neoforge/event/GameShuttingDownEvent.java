// Stand-in for NeoForge's GameShuttingDownEvent: posted once when the game process is closing.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class GameShuttingDownEvent extends Event {
}
