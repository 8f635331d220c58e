// Stand-in for FML's FMLClientSetupEvent: the mod-bus event fired for client-only setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
