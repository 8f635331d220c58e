// Stand-in for FML's FMLCommonSetupEvent: the mod-bus event fired for setup on both sides.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
